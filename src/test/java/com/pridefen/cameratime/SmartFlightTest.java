package com.pridefen.cameratime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Smart flight on the Dobby camera screen against the drone stand-in: F6 voice commands through
 * the speech stand-in, F7 tracking a drawn box, F8 face follow, F9 gesture mode, with the rules the
 * menus check (gimbal angle, height, satellites) and their mutual exclusion.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartFlightTest extends FlightScreen {

    /** Opens the advanced menu, lets it take the next telemetry, and taps the item. */
    private void menu(int item) throws InterruptedException {
        view(R.id.horizental_menu).performClick();
        waitFor(new Check() {
            public boolean ok() {
                return false;
            }
        }, 600);
        tapInPopup(item);
    }

    private static void gimbalAngle(float degrees) {
        PrefsStore.saveValue(RuntimeEnvironment.getApplication(), "angleForEisStore", degrees);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The live view as big as the picture (640 x 480), as the screen lays it out. */
    private void liveView() {
        view(R.id.glSurfaceView).layout(0, 0, 640, 480);
        view(R.id.overlay).layout(0, 0, 640, 480);
    }

    private PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** F6: a phrase outside the grammar is not recognised; "take off" takes off after its count-down; "land" lands. */
    @Test
    public void voiceCommandsTakeOffAndLand() throws Exception {
        openDobby();
        SpeechRecognizer.hear("你好");
        menu(R.id.iv_phonetic_recognition);
        final PopupWindow voice = latestPopup();
        final TextView tips = voice.getContentView().findViewById(R.id.tv_result_tips);
        final String notRecognized = screen.getString(R.string.not_recognized);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return tips.getText().toString().equals(notRecognized);
            }
        }, 3000));
        SpeechRecognizer.hear("起飞");   // heard when the page listens again
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return !voice.isShowing() && latestPopup() != voice;
            }
        }, 10000));
        tapInPopup(R.id.btn_ok);   // the angle note before take-off
        assertTrue(drone.awaitCommand(0x46, 0x46, 1, 3000));
        assertTrue(flyState(4));

        SpeechRecognizer.hear("降落");
        menu(R.id.iv_phonetic_recognition);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.commandCount(0x44, 0x44) == 1;
            }
        }, 10000));
        assertTrue(flyState(1));
    }

    /** F7: a box drawn on the live view is tracked; the stand-in reports it until the target is lost. */
    @Test
    public void trackDrawnBoxUntilLost() throws Exception {
        gimbalAngle(45f);
        drone.setHeight(6);
        openDobby();
        liveView();
        menu(R.id.iv_mbzz);
        tapInPopup(R.id.btn_ok);
        assertTrue(CameraState.isTimelapse);
        drag(view(R.id.overlay), 100, 100, 300, 250);
        assertTrue(visible(R.id.tv_start_track));
        view(R.id.tv_start_track).performClick();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.flight().trackedBox() != null;
            }
        }, 3000));
        assertArrayEquals(new short[]{100, 100, 300, 250}, drone.flight().trackedBox());
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return visible(R.id.tv_track_stop);
            }
        }, 3000));
        drone.flight().loseTarget();
        final String lost = screen.getString(R.string.target_lost_tips);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return lost.equals(latestToast());
            }
        }, 3000));
    }

    /** F7 rules: target tracking needs the gimbal at 45 degrees, and 5 m with 8 satellites. */
    @Test
    public void trackingRefusedBelowFiveMetres() throws Exception {
        gimbalAngle(45f);
        drone.setHeight(3);
        openDobby();
        menu(R.id.iv_mbzz);
        assertEquals(screen.getString(R.string.tarck_condition_1), dialogText());
        assertFalse(CameraState.isTimelapse);
    }

    /** F8: face follow shows the faces the aircraft sees; a tapped face is followed; face and target tracking exclude each other. */
    @Test
    public void faceFollowPicksAFace() throws Exception {
        gimbalAngle(0f);
        drone.setHeight(6);
        drone.flight().setFaces(new int[]{7, 100, 100, 200, 220}, new int[]{9, 400, 120, 480, 230});
        openDobby();
        liveView();
        menu(R.id.iv_rlsb);
        confirmDialog();
        assertTrue(CameraState.isHdrEnabled);
        assertTrue(drone.awaitCommand(0x24, -1, 1, 3000));
        Thread.sleep(600);   // the faces come with the next frames
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        View overlay = view(R.id.overlay);
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 440, 170, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 440, 170, 0));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.flight().selectedFace() == 9;
            }
        }, 3000));

        gimbalAngle(45f);
        int faceCommands = drone.commandCount(0x24);
        menu(R.id.iv_mbzz);   // target tracking ends face follow
        assertFalse(CameraState.isHdrEnabled);
        assertTrue(CameraState.isTimelapse);
        assertTrue(drone.awaitCommand(0x24, -1, faceCommands + 1, 3000));
        assertEquals(0, drone.flight().selectedFace());
    }

    /** F9: gesture mode (event 110 "advanceGesture", as the menus post it) levels the gimbal and arms the start button; start prepares the gesture box. */
    @Test
    public void gestureModeFromTheMenuEvent() throws Exception {
        drone.setHeight(3);
        openDobby();
        liveView();
        CameraState.isMuted = true;   // the gesture mode flag the menus test first
        EventBus.getDefault().post(new EventCenter<>(110, "advanceGesture"));
        ShadowLooper.idleMainLooper();
        TextView note = popup().findViewById(R.id.tv_angle_note);
        assertEquals(screen.getString(R.string.advance_gestrue_note), note.getText().toString());
        int gimbal = drone.commandCount(0x51, 0x31);
        tapInPopup(R.id.btn_ok);
        assertTrue(drone.awaitCommand(0x51, 0x31, gimbal + 1, 3000));
        assertTrue(visible(R.id.overlay));
        assertTrue(visible(R.id.tv_start_track));
        view(R.id.tv_start_track).performClick();
        assertTrue(drone.awaitCommand(0x25, -1, 1, 3000));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.flight().trackedBox() != null;
            }
        }, 3000));
    }

    private static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((com.afollestad.materialdialogs.MaterialDialog) d).getContentView().getText().toString();
    }
}
