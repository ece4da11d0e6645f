package com.pridefen.cameratime.gcs.engine.contract;

public interface EditContract {
    /**
     * The edit screen adds adjustment and flip to the general list view.
     */
    public interface EditView extends ListContract.ListContractView {
        void onAdjust(int position, float value);

        void setFlip(boolean flip);
    }

    /**
     * The presenter's ValueCallback is typed by EditView.
     */
    public interface EditPresenter extends ListContract.PagedListView<EditView> {
    }
}
