/*
 * Wraps a MediaPlayer for looping playback of a file path. It also provides pause, stop and resume
 * calls that act on the same player.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit.mediacodec;

import android.media.MediaPlayer;

public class MediaPlayerController {
    private MediaPlayer player;

    public MediaPlayerController(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    /**
     * Resets the player before setting the new source, so the same player can be reused for
     * another file. Any failure is only printed.
     */
    public void prepareAndPlay(String path, int position) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepare();
            player.setLooping(true);
            player.setOnPreparedListener(new PreparedListener(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayback() {
        // Does nothing when no player is set or it is not playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void startPlayback() {
        player.start();
        player.seekTo(player.getCurrentPosition());
    }


    /**
     * 播放视频的准备监听器
     */
    public final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private int postion;

        /**
         * A start position of 0 or less plays from the beginning without seeking.
         */
        public PreparedListener(int startPosition) {
            postion = startPosition;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            player.start();
            if (postion > 0) {
                player.seekTo(postion);
            }
        }
    }

}
