/*
 * Toolbar of the video editor that turns taps on its cut, crop, music and play-effect buttons into
 * calls on an ActionListener supplied by the host. setListener must be called before any button is
 * tapped, because onClick dereferences the listener directly. Destroying this fragment also
 * finishes its host activity.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.LogUtils;

public class VideoEditMangerFragment extends Fragment {
    @Bind(R.id.iv_video_cut) TextView ivVideoCut;
    @Bind(R.id.iv_video_music) TextView ivVideoMusic;
    @Bind(R.id.iv_video_play_effect) TextView ivVideoPlayEffect;
    @Bind(R.id.video_edit_manager_content) RelativeLayout videoEditManagerContent;

    public ActionListener listener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = inflater.inflate(R.layout.video_edit_manager_frg, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The content area consumes every touch, so touches on it never reach views behind it. The
        // listener is set again on each onResume, replacing the previous one.
        videoEditManagerContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_video_cut, R.id.iv_video_crop, R.id.iv_video_music, R.id.iv_video_play_effect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_cut:
                listener.onCut();
                break;
            case R.id.iv_video_crop:
                listener.onCrop();
                break;
            case R.id.iv_video_music:
                listener.onMusic();
                break;
            case R.id.iv_video_play_effect:
                listener.onPlayEffect();
                break;
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per toolbar button, dispatched by onClick according to the tapped view's id.
     */
    public interface ActionListener {
        void onCut();

        void onMusic();

        void onCrop();

        void onPlayEffect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logError("manager", "onDestroy");
        // Finishing here ties the host activity's lifetime to this fragment, so removing the
        // fragment closes the activity too.
        getActivity().finish();
    }
}
