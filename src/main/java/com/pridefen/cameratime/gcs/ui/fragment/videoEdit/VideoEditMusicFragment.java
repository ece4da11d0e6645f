/*
 * Lets the user pick one of four bundled music tracks or no music for a video being edited, and
 * change the music stream's volume from a popup. onCreate reads the video duration and the
 * AudioManager. onCreateView inflates and binds the layout, then fills the labels and the
 * musicViews array. onResume highlights the entry stored in VideoEditState.cutCount. onClick
 * updates the highlight, cutCount and selectedMusicPath, then starts or stops playback through the
 * hosting VideoCuttingActivity. It then passes the path to that activity and to VideoEditState. A
 * Handler closes the volume popup after 3000 ms unless the user keeps moving its seek bar.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.ScreenUtils;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoEditState;
import com.pridefen.cameratime.gcs.engine.videoEdit.VideoMetadata;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoEditMusicFragment extends Fragment
{
    @Bind(R.id.volume_control)
    ImageView volumeControl;
    PopupWindow volumePopup;
    @Bind(R.id.music_none)
    TextView musicNone;
    @Bind(R.id.music_one)
    TextView musicOne;
    @Bind(R.id.music_two)
    TextView musicTwo;
    @Bind(R.id.music_three)
    TextView musicThree;
    @Bind(R.id.music_four)
    TextView musicFour;
    @Bind(R.id.add_music_content)
    LinearLayout addMusicContent;

    AudioManager audioManager;

    /**
     * Each position matches a cutCount value: 0 is no music and 1 to 4 are the tracks. onResume
     * indexes this array by cutCount, so cutCount must stay within 0 to 4.
     */
    private TextView[] musicViews = new TextView[5];

    /**
     * Popup size in dp; showVolumePopup converts it to pixels with ScreenUtils.dipToPx.
     */
    private final int popupHeight = 230;
    private final int popupWidth = 30;

    /**
     * Stays empty when no music is chosen, and that empty value is still passed to the activity
     * and VideoEditState.
     */
    private String selectedMusicPath = "";
    private int videoDuration;

    private String videoPath = "";

    /**
     * Maps a view field name to a bundled file name; onClick joins the file name to musicDir to
     * build the full path.
     */
    private Map<String, String> musicFileNames = new HashMap<>();


    Handler handler = new Handler();

    /**
     * Must be called before onCreate, which reads the duration from this path.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleUtils.applyLanguage(getActivity());
        View view = inflater.inflate(R.layout.video_edit_add_music_frg, null);
        // Binding has to happen before initMusicList, which reads the bound TextViews.
        ButterKnife.bind(this, view);
        initMusicList();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(this.getClass().getSimpleName());
    }

    public void initMusicList() {
        musicViews[0] = musicNone;
        musicViews[1] = musicOne;
        musicViews[2] = musicTwo;
        musicViews[3] = musicThree;
        musicViews[4] = musicFour;

        musicFileNames.put("musicOne", "FolkSong.m4a");
        musicFileNames.put("musicTwo", "IslandMystery.m4a");
        musicFileNames.put("musicThree", "MorningSnowflake.m4a");
        musicFileNames.put("musicFour", "WaltzingMarvin.m4a");

        // Each label drops the extension by cutting at the last dot, so "FolkSong.m4a" is shown as
        // "FolkSong".
        musicOne.setText("FolkSong.m4a".substring(0, "FolkSong.m4a".lastIndexOf(".")));
        musicTwo.setText("IslandMystery.m4a".substring(0, "IslandMystery.m4a".lastIndexOf(".")));
        musicThree.setText("MorningSnowflake.m4a".substring(0, "MorningSnowflake.m4a".lastIndexOf(".")));
        musicFour.setText("WaltzingMarvin.m4a".substring(0, "WaltzingMarvin.m4a".lastIndexOf(".")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditState.enabled = false;
        // The cast applies before the division, so the result is truncated integer division, for
        // example 12345 becomes 12.
        videoDuration = (int) VideoMetadata.getVideoDuration(videoPath) / 1000;
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(this.getClass().getSimpleName());
        // Consume touches so they do not reach the views underneath
        addMusicContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Restores the highlight from the shared state each time the fragment resumes, so the
        // chosen entry still shows after returning to the screen.
        highlightMusicView(musicViews[VideoEditState.getInstance().cutCount]);
    }


    /**
     * Times of the current and previous seek-bar change; the listener compares them to decide
     * whether to push back the auto-dismiss.
     */
    long lastVolumeChangeTime = 0;
    long previousVolumeChangeTime = 0;

    /**
     * Each call schedules a dismissal for 3000 ms, then builds a new popup centred horizontally
     * above the anchor with a 16 dp gap. For example, with an anchor at x 100 that is 60 px wide
     * and a 45 px popup, x is 100 + (60 - 45) / 2, which is 107 after integer division.
     */
    public void showVolumePopup(View view) {
        if (view != null) {
            // The listener below captures this task, so rescheduling only ever moves this popup's
            // dismissal.
            DismissPopupTask dismissTask = new DismissPopupTask();
            handler.postDelayed(dismissTask, 3000);
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.volume_popwin, null);
            volumePopup = new PopupWindow(contentView, ScreenUtils.dipToPx(getActivity(), popupWidth) , ScreenUtils.dipToPx(getActivity(), popupHeight));
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            volumePopup.setOutsideTouchable(true);
            volumePopup.setTouchable(true);
            volumePopup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] + (view.getWidth()- volumePopup.getWidth())/2, loc[1] - volumePopup.getHeight() -  ScreenUtils.dipToPx(getActivity(), 16));
            SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.volume_control_seekbar);

            // The bar's range and starting point come from the music stream's maximum and current
            // volume.
            seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    lastVolumeChangeTime = System.currentTimeMillis();
                    // Postpone the auto-dismiss while the user keeps adjusting
                    if ((lastVolumeChangeTime - previousVolumeChangeTime) < 3000) {
                        handler.removeCallbacks(dismissTask);
                        handler.postDelayed(dismissTask, 3000);
                    }
                    // The speaker icon shows mute only at volume 0.
                    if (progress == 0) {
                        volumeControl.setImageResource(R.mipmap.mute);
                    } else {
                        volumeControl.setImageResource(R.mipmap.speaker);
                    }
                    // Flags of 0 set the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
                    previousVolumeChangeTime =lastVolumeChangeTime;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    @OnClick({R.id.volume_control, R.id.music_none, R.id.music_one, R.id.music_two, R.id.music_three, R.id.music_four})
    public void onClick(View v) {

        // Each music case stores the array position of its view in cutCount, so onResume can
        // highlight the same entry again.
        switch (v.getId()) {
            case R.id.volume_control:
                if (volumePopup != null && volumePopup.isShowing()) {
                    volumePopup.dismiss();
                } else {
                    showVolumePopup(volumeControl);
                }
                break;
            case R.id.music_none:
                highlightMusicView(musicNone);
                VideoEditState.getInstance().cutCount = 0;
                // Choosing no music clears the path and stops playback instead of starting it.
                selectedMusicPath = "";
                ((VideoCuttingActivity)getActivity()).getAudioPlayer().stopPlayback();
                break;
            case R.id.music_one:
                highlightMusicView(musicOne);
                VideoEditState.getInstance().cutCount = 1;
                selectedMusicPath = musicDir + musicFileNames.get("musicOne");
                ((VideoCuttingActivity)getActivity()).getAudioPlayer().prepareAndPlay(selectedMusicPath, 0);
                break;
            case R.id.music_two:
                highlightMusicView(musicTwo);
                VideoEditState.getInstance().cutCount = 2;
                selectedMusicPath = musicDir+ musicFileNames.get("musicTwo");
                ((VideoCuttingActivity)getActivity()).getAudioPlayer().prepareAndPlay(selectedMusicPath, 0);

                break;
            case R.id.music_three:
                highlightMusicView(musicThree);
                selectedMusicPath = musicDir + musicFileNames.get("musicThree");
                VideoEditState.getInstance().cutCount = 3;
                ((VideoCuttingActivity)getActivity()).getAudioPlayer().prepareAndPlay(selectedMusicPath, 0);

                break;
            case R.id.music_four:
                highlightMusicView(musicFour);
                VideoEditState.getInstance().cutCount = 4;
                selectedMusicPath = musicDir + musicFileNames.get("musicFour");
                ((VideoCuttingActivity)getActivity()).getAudioPlayer().prepareAndPlay(selectedMusicPath, 0);
                break;
        }
        ((VideoCuttingActivity)getActivity()).setPendingPath(selectedMusicPath);
        VideoEditState.getInstance().path = selectedMusicPath;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Removing all pending callbacks stops a scheduled dismissal from running after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
        VideoEditState.getInstance().index = 0;
        ((VideoCuttingActivity)getActivity()).release();
    }

    /**
     * Built from CameraState.songDir once, when the class is initialised.
     */
    private static final String musicDir = CameraState.songDir + File.separatorChar;

    /**
     * Compares views by id, puts the dot drawable below the matching label and colours it, and
     * resets every other entry to white with no drawable. If target is not in musicViews, nothing
     * is left highlighted.
     */
    public void highlightMusicView(TextView target) {
        Drawable drawable = getResources().getDrawable(R.mipmap.select_dot);
        // Compound drawables need bounds before setCompoundDrawables, so they are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        for (int i = 0; i < musicViews.length; ++i) {
            if (musicViews[i].getId() == target.getId()) {
                target.setCompoundDrawables(null, null, null, drawable);
                target.setTextColor(Color.parseColor("#049adf"));
            } else {
                musicViews[i].setCompoundDrawables(null, null, null, null);
                musicViews[i].setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Dismisses whatever popup volumePopup refers to when it runs, which can be a newer popup than
     * the one it was scheduled for.
     */
    class DismissPopupTask implements Runnable {

        @Override
        public void run() {
            volumePopup.dismiss();
        }
    }
}
