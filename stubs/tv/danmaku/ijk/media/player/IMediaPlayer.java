/*
 * Stand-in for the unserved ijkplayer (tv.danmaku.ijk.media.player): only the members this app
 * uses - the info codes it switches on and the three listener interfaces. The app never creates a
 * player itself, so no implementation is given here. The first three info codes have the values of
 * the matching android.media.MediaPlayer codes, so a player built on MediaPlayer can pass them on.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
