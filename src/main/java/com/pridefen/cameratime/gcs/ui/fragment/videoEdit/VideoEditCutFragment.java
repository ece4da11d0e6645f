/*
 * Lets the user trim a video by dragging a thumbnail strip inside VideoCuttingActivity. A
 * VideoCuttingPresenter reports frames, duration, resets and playback position through the
 * CuttingViewListener methods, which pass each one on to the VideoCuttingSetView. Drags on the
 * strip write the start and end seconds into the activity's static cutState and drive the
 * activity's time labels and seek position. The host must be a VideoCuttingActivity, since
 * getActivity is cast to it throughout, and setVideoPath must run before the view is created
 * because initCutView reads videoPath.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.gcs.engine.videoEdit.CuttingViewListener;
import com.pridefen.cameratime.gcs.engine.videoEdit.FrameInfo;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoCuttingPresenter;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoCuttingSetView;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoEditState;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class VideoEditCutFragment extends Fragment implements CuttingViewListener {
    @Bind(R.id.video_cutting_thumb_progress) VideoCuttingSetView videoCuttingThumbProgress;

    private VideoCuttingPresenter presenter;
    private String videoPath;

    private final String logTag = "VideoEditCutFragment";


    public VideoEditCutFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = inflater.inflate(R.layout.video_edit_cut_frg, null);
        ButterKnife.bind(this, view);
        // The presenter must exist before initCutView, which starts it.
        presenter = new VideoCuttingPresenter(this, getActivity());
        initCutView();
        // Clears the shared static enabled flag each time this view is created.
        VideoEditState.enabled = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());

    }

    public void setVideoPath(String currentPath, String videoPath) {
        this.videoPath = videoPath;
    }

    public void initCutView() {
        // Starts the presenter with the source path from cutState and the stored videoPath.
        // Seeking in the activity stays off while this view exists and is turned back on in
        // onDestroyView.
        presenter.start(VideoCuttingActivity.cutState.filePath, videoPath);
        ((VideoCuttingActivity) getActivity()).setSeekEnabled(false);
        videoCuttingThumbProgress.setRecycleViewOnloadMore(new VideoCuttingSetView.CuttingSetListener() {
            @Override
            public void onLeftDragged(int left) {
                // Left handle: stores the start second and marks the cut confirmed. The elapsed
                // label resets to 00:00 and the total label shows end minus start, so start 5 and
                // end 20 give 00:15. Playback then seeks to the new start.
                VideoCuttingActivity.cutState.startSec = left;
                VideoCuttingActivity.cutState.confirmed = true;
                ((VideoCuttingActivity) getActivity()).setDurationText(formatTime(0));
                ((VideoCuttingActivity) getActivity()).setTotalTimeText(formatTime(VideoCuttingActivity.cutState.endSec - VideoCuttingActivity.cutState.startSec));
                ((VideoCuttingActivity) getActivity()).seekToSecond(left);
            }

            @Override
            public void onRightDragged(int width) {
                // Right handle: works like the left handle but stores the end second and seeks to
                // it, so the frame at the new end is shown.
                VideoCuttingActivity.cutState.endSec = width;
                VideoCuttingActivity.cutState.confirmed = true;
                ((VideoCuttingActivity) getActivity()).setDurationText(formatTime(0));
                ((VideoCuttingActivity) getActivity()).setTotalTimeText(formatTime(VideoCuttingActivity.cutState.endSec - VideoCuttingActivity.cutState.startSec));
                ((VideoCuttingActivity) getActivity()).seekToSecond(width);


            }

            @Override
            public void onDragFinished() {
                ((VideoCuttingActivity) getActivity()).startPlayback();

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Resets the shared singleton's index and releases the activity's resources, then
        // re-enables the seeking that initCutView disabled.
        VideoEditState.getInstance().index = 0;
        ((VideoCuttingActivity) getActivity()).release();
        ((VideoCuttingActivity) getActivity()).setSeekEnabled(true);
    }

    public String formatTime(int time) {
        // Treats seconds as a millisecond timestamp and prints minutes and seconds, so 75 becomes
        // 75000 ms and shows 01:15. Hours are not in the pattern, so minutes wrap at 60 and 3675
        // also shows 01:15.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // a duration, not a wall-clock time: keep the device's zone offset out of it
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Long(time * 1000));
    }


    @Override
    public void onFramesLoaded(List<FrameInfo> frameList) {
        videoCuttingThumbProgress.setFrames(frameList);
    }

    @Override
    public void onReset() {
        videoCuttingThumbProgress.resetCutting();
    }

    @Override
    public void onDurationChanged(long duration) {
        videoCuttingThumbProgress.setCurrentCutPos(duration);
    }

    @Override
    public void onPositionChanged(final int position) {
        // The refresh is posted to the UI thread. It is skipped if the fragment is detached, or if
        // the strip or its adapter is gone.
        if (null != getActivity())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != videoCuttingThumbProgress && null != videoCuttingThumbProgress.getmAdapter()){
                        videoCuttingThumbProgress.refreshImage(position);
                    }
                }
            });
    }

}
