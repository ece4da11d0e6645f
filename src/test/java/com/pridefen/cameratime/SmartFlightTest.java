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
import com.pridefen.cameratime.gcs.engine.WarningManager;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.community.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
        // the menu learns the aircraft's state from the frames after it opens: the tap waits for them
        final Object pop = ReflectionHelpers.getField(screen, "highFunctionMenu");
        waitFor(new Check() {
            public boolean ok() {
                return (Byte) ReflectionHelpers.getField(pop, "flyState") == drone.flight().flyState()
                        && (Float) ReflectionHelpers.getField(pop, "batteryPercentage") > 0;
            }
        }, 1000);
        tapInPopup(item);
    }

    /** Take-off from the panel's button, this item picked in the angle picker, until it hovers. */
    private void takeOff(int angleItem) throws InterruptedException {
        tapTakeOff();
        pick(angleItem);
        assertTrue(flyState(4));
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
        // the voice take-off refuses while any warning shows, and a link that stalled for a second on
        // a loaded machine holds one (the guide, warning 32) for twenty status frames
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return WarningManager.getInstance().getWarnings().isEmpty();
            }
        }, 5000));
        pick(0);   // the angle picker before take-off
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

    /** F7: 45 degrees picked before take-off; a box drawn on the live view is tracked; the stand-in reports it until the target is lost. */
    @Test
    public void trackDrawnBoxUntilLost() throws Exception {
        openDobby();
        liveView();
        takeOff(2);   // 45 degrees
        drone.setHeight(6);
        menu(R.id.iv_mbzz);
        tapInPopup(R.id.btn_ok);
        assertTrue(CameraState.isTargetTracking);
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
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.flight().trackedBox() == null;   // the screen ended the track
            }
        }, 3000));
    }

    /** F7 rules: target tracking needs 45 degrees picked before take-off, and 5 m with 8 satellites. */
    @Test
    public void trackingRefusedWithoutAngle45OrBelowFiveMetres() throws Exception {
        openDobby();
        takeOff(0);   // 0 degrees
        menu(R.id.iv_mbzz);
        assertEquals(screen.getString(R.string.please_reset_angle), dialogText());
        confirmDialog();
        tapInPopup(R.id.tv_back);   // closes the menu
        view(R.id.land).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rl_Ground).performClick();
        assertTrue(flyState(1));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return visible(R.id.one_key_take_off);
            }
        }, 5000));
        takeOff(2);   // 45 degrees, hovering at 1.2 m
        menu(R.id.iv_mbzz);
        assertEquals(screen.getString(R.string.tarck_condition_1), dialogText());
        assertFalse(CameraState.isTargetTracking);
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
        assertTrue(CameraState.isFaceRecognition);
        assertTrue(drone.awaitCommand(0x24, -1, 1, 3000));
        View overlay = view(R.id.overlay);
        Check followed = new Check() {
            public boolean ok() {
                return drone.flight().selectedFace() == 9;
            }
        };
        // the faces come with the next frames: a tap before they have arrived finds none
        for (int tries = 0; tries < 5 && !followed.ok(); tries++) {
            long t = SystemClock.uptimeMillis();
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 440, 170, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 440, 170, 0));
            waitFor(followed, 1000);
        }
        assertTrue(followed.ok());

        gimbalAngle(45f);
        int faceCommands = drone.commandCount(0x24);
        menu(R.id.iv_mbzz);   // target tracking ends face follow
        assertFalse(CameraState.isFaceRecognition);
        assertTrue(CameraState.isTargetTracking);
        assertTrue(drone.awaitCommand(0x24, -1, faceCommands + 1, 3000));
        assertEquals(0, drone.flight().selectedFace());
    }

    /** F9: gesture mode (event 110 "advanceGesture", as the menus post it) levels the gimbal and arms the start button; start prepares the gesture box. */
    @Test
    public void gestureModeFromTheMenuEvent() throws Exception {
        drone.setHeight(3);
        openDobby();
        liveView();
        CameraState.isGestureMode = true;   // the gesture mode flag the menus test first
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

    private boolean orbitEnded() throws InterruptedException {
        return waitFor(new Check() {
            public boolean ok() {
                return CameraState.orbitMode == 0 && !visible(R.id.surround_view) && drone.flight().backState() == 0;
            }
        }, 8000);
    }

    private static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** F10: GPS orbit around the take-off point: the radius adjusted, the altitude buttons, one round, and back to the camera. */
    @Test
    public void gpsOrbitOnceRound() throws Exception {
        drone.setFirmwareVersion(2, 40);
        drone.setHeight(3);
        double[] home = drone.position();
        drone.setGps(home[2] + 5 / 111199.0, home[3]);   // 5 m north of home
        openDobby();
        menu(R.id.iv_pgs_round);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.commandCount(0x51, 0x16) >= 1 && visible(R.id.surround_view);
            }
        }, 3000));
        view(R.id.tv_gps_next).performClick();
        press(view(R.id.image_gps_up), MotionEvent.ACTION_DOWN);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.channels()[2] == 1100 && drone.height() > 3.3;
            }
        }, 3000));
        press(view(R.id.image_gps_up), MotionEvent.ACTION_UP);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.channels()[2] == 1500;
            }
        }, 3000));
        view(R.id.btn_gps_start).performClick();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return (drone.flight().backState() & 0x40) != 0;
            }
        }, 3000));
        assertTrue(orbitEnded());
        double[] p = drone.position();
        assertEquals(5, Math.hypot((p[0] - p[2]) * 111199, (p[1] - p[3]) * 111199 * Math.cos(Math.toRadians(p[0]))), 0.3);
    }

    /** F10 rule: the GPS orbit needs flight-controller firmware 2.33 or later. */
    @Test
    public void gpsOrbitNeedsFirmware233() throws Exception {
        drone.setHeight(3);
        openDobby();
        menu(R.id.iv_pgs_round);
        assertEquals(screen.getString(R.string.gaojie_update_tips), dialogText());
        Thread.sleep(300);
        assertEquals(0, drone.commandCount(0xE1, 0x0B));
    }

    /** F10: vision orbit round a boxed target the camera measures; the aircraft starts it and goes round once. */
    @Test
    public void visionOrbitRoundABoxedTarget() throws Exception {
        gimbalAngle(0f);
        drone.setHeight(3);
        drone.flight().setOrbitTarget(6);
        openDobby();
        liveView();
        menu(R.id.iv_cv_round);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return visible(R.id.overlay) && CameraState.orbitMode == 2;
            }
        }, 3000));
        drag(view(R.id.overlay), 200, 150, 320, 300);
        view(R.id.btn_gps_start).performClick();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                byte[] mode = drone.lastFrame(0xE1);
                return drone.flight().backState() != 0 && mode != null;
            }
        }, 3000));
        assertTrue(orbitEnded());
    }

    /** F11: the short video needs 20 % battery; then it is set up (its angle picked), flown by the aircraft (fly mode 16) and stopped from the panel. */
    @Test
    public void shortVideoFlownAndStopped() throws Exception {
        drone.setBattery(15);
        drone.setHeight(3);
        openDobby();
        menu(R.id.iv_short_video);
        waitFor(new Check() {
            public boolean ok() {
                return false;
            }
        }, 500);
        assertEquals(screen.getString(R.string.tenflyvideo_lowPower), dialogText());
        confirmDialog();

        drone.setBattery(60);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return text(R.id.tv_uav_battery).equals("60%");
            }
        }, 5000));
        menu(R.id.iv_short_video);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return CameraState.isShortVideoActive;   // the short-video panel is up
            }
        }, 3000));
        view(R.id.dobby_short_video_angle).performClick();
        pick(3);   // 67.5°
        view(R.id.tv_next_shortvideo).performClick();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return "short video".equals(drone.flight().manoeuvre()) && drone.height() > 3.5;
            }
        }, 5000));
        assertEquals(67.5f, drone.flight().shortVideoAngle(), 0);
        view(R.id.tv_cancel_shortvideo).performClick();
        assertTrue(drone.awaitCommand(0x51, 0x05, 1, 3000));
        assertFalse(CameraState.isShortVideoActive);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return drone.flight().manoeuvre() == null;
            }
        }, 3000));
    }

    /** F12: the 360 degree video: its panel, the direction, the aircraft's turn (fly mode 16), and the panel closes when the turn ends. */
    @Test
    public void roundVideoTurnsOnce() throws Exception {
        drone.setFirmwareVersion(2, 40);
        drone.setHeight(3);
        openDobby();
        menu(R.id.iv_360round);
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return CameraState.is360VideoActive;   // the 360 panel is up
            }
        }, 3000));
        view(R.id.ll_right).performClick();
        ShadowLooper.idleMainLooper();   // taps are debounced until the looper has run
        view(R.id.tv_next_360video).performClick();
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return "360".equals(drone.flight().manoeuvre());
            }
        }, 3000));
        assertTrue(waitFor(new Check() {
            public boolean ok() {
                return !CameraState.is360VideoActive && !visible(R.id.new_360_video);
            }
        }, 6000));
    }

    private static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((com.afollestad.materialdialogs.MaterialDialog) d).getContentView().getText().toString();
    }
}
