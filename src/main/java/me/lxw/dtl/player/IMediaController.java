package me.lxw.dtl.player;

import android.view.View;
import android.widget.MediaController;

/**
 * Controls shown over a {@link DTLVideoView}; the view calls these the way
 * android.widget.VideoView calls its MediaController.
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Shows the controls and hides them again after timeout milliseconds.
     */
    void show(int timeout);

    void show();
}
