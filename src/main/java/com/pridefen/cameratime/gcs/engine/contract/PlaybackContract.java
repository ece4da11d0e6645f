package com.pridefen.cameratime.gcs.engine.contract;

public interface PlaybackContract {
    /**
     * The playback screen adds pause, resume and seek to the general list view.
     */
    interface PlaybackView extends ListContract.ListContractView {
        void pausePlayback();

        void resumePlayback();

        void onSeek(int position, float ratio);
    }

    /**
     * The presenter's ValueCallback is typed by PlaybackView.
     */
    interface PlaybackPresenter extends ListContract.PagedListView<PlaybackView> {
    }
}
