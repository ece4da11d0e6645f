package standin.drone;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN FOR THE DRONE, its flight (part of {@link DroneStandIn}): what the aircraft does with
 * the app's flight commands and what it reports back. Not the flight controller's firmware: a
 * plain simulation stepped on each telemetry tick. It moves the stand-in's height, position and
 * heading (sent in the 0x01 telemetry) and fills the 0x48 status bytes, the 0x05 compass frames
 * and the tracker frames from its own state. All state is guarded by the stand-in's monitor.
 *
 * <pre>
 * A0 07 46 46 46 46        take-off: on the ground, fly state 2, climbs to 1.2 m, then 4 (hover); home = here
 * A0 07 44 44 44 44        land: fly state 3, descends, 1 on the ground; landing() "ground"
 * A0 08 35 00 00 00 00     palm landing in the air (landing() "palm"); on the ground nothing
 * 51/06 A6 A6 A6 A6        return home: back state 2, fly state 5, flies home (speed limit, return height), lands
 *                          (back state 0 on the ground)
 * 51/05 A5 A5 A5 A5        hover: ends a return, landing, orbit, 360 or short video; fly state 4
 * 0x01 sticks (ch 1..4)    in the air: ch3 below 1500 climbs, ch2 below 1500 flies forward, ch1 above 1500
 *                          right, ch4 above 1500 turns right; fly state 0 while one is off 1500 (4 when centred)
 * 51/40 limits             max height, max distance (0 none), speed (m/s), return height, nav light: obeyed, see limits()
 * 51/2C compass            on the ground 0x05 frames 3 (horizontal), 4 (vertical), 1 (done); in the air 2 (failed);
 *                          a 0x05 query is answered with the current step (0 idle)
 * 51/16 a b c              0 0 1: GPS orbit armed around home (radius = distance, dm, in 0x48 [53]);
 *                          0 0 4: orbit once round the armed or measured centre (back state bits 6, 7);
 *                          40 dir 128: 360 degree turn; n 1 0x20 0 angle (n = 10, 30, 60): short video for n s
 *                          (both fly mode 16 in 0x01 [74]); r a dir (r above 0): orbit radius / height in dm
 * E1/09 0x10               vision orbit: measures the target (orbitTarget, dm in [53]), back state bit 7
 * 0x23 / 0x25 cond 1 / 0   track / gesture box on / off: the box is reported every tick (flag 1) until
 *                          loseTarget() (one frame with flag 0)
 * 0x24 cond 1 / 0          face follow on / off: the faces of setFaces() every tick, flag 1 while any
 * no-fly zone              setNoFlyZone: 0x48 [94] metres to its edge (255 none); inside, [96] bit 7 and
 *                          [94] the seconds left (30 on the ground, counting down in the air, then it lands)
 * </pre>
 * There is no flip: no frame for it is known (README).
 */
public final class DroneFlight {

    static final double TAKEOFF_HEIGHT_M = 1.2;
    static final double AUTO_CLIMB_MPS = 1.5;
    static final double STICK_CLIMB_MPS = 2.0;
    static final double ORBIT_DEG_PER_S = 120;
    static final double TURN_DEG_PER_S = 180;
    static final long COMPASS_STEP_MS = 600;
    static final int NO_FLY_SECONDS = 30;
    static final double METRES_PER_DEGREE = 111199;

    private final DroneStandIn drone;
    private long lastStep;

    private int flyState = 1;
    private int backState;
    private boolean imuReady = true;
    private String landing;
    /** Max height m, max distance m, speed m/s, return height m (0: keep), nav light. */
    private final int[] limits = {120, 500, 6, 0, 0};

    private int orbit;          // 0 none, 1 armed (GPS or measured), 2 orbiting
    private double orbitLat;
    private double orbitLng;
    private double orbitLeftDeg;
    private int orbitRadiusDm;
    private double visionTargetM = 5;
    private double turnLeftDeg;
    private int turnDir;
    private long shortVideoEnd;
    private float shortVideoAngle;

    private int compassState;
    private long compassNext;
    private int compassEcho;
    /** Sequences of the 51/xx commands carried out; the app resends each until answered, up to five times. */
    private final Set<Integer> done = new LinkedHashSet<>();

    private boolean zone;
    private double zoneLat;
    private double zoneLng;
    private double zoneRadius;
    private double countdown = NO_FLY_SECONDS;

    private int trackId;        // 0 none, 0x23 box, 0x25 gesture box, 0x24 faces
    private final short[] box = new short[4];
    private int trackFrame;
    private boolean targetLost;
    private final List<int[]> faces = new ArrayList<>();
    private int selectedFace;

    DroneFlight(DroneStandIn drone) {
        this.drone = drone;
    }

    // ---------------------------------------------------------------- hooks

    /** 0x48 fly state as simulated (1 ground, 2 taking off, 4 hover, 0 moving, 3 landing, 5 returning). */
    public int flyState() {
        synchronized (drone) {
            return flyState;
        }
    }

    /** Last landing: "palm" or "ground", null if none yet. */
    public String landing() {
        synchronized (drone) {
            return landing;
        }
    }

    /** false: the IMU is not ready (0x48 [5] bit 5 clear); the app refuses to take off. */
    public void setImuReady(boolean ready) {
        synchronized (drone) {
            imuReady = ready;
        }
    }

    /** Limits as the app's 51/40 set them: max height, max distance, speed, return height, nav light. */
    public int[] limits() {
        synchronized (drone) {
            return limits.clone();
        }
    }

    /** Distance of the vision-orbit target the camera measures (metres). */
    public void setOrbitTarget(double metres) {
        synchronized (drone) {
            visionTargetM = metres;
        }
    }

    /** Faces the camera sees: {id, x0, y0, x1, y1} each, in the 640 x 480 picture. */
    public void setFaces(int[]... list) {
        synchronized (drone) {
            faces.clear();
            for (int[] f : list) {
                faces.add(f.clone());
            }
        }
    }

    /** Face id the app picked (0 none). */
    public int selectedFace() {
        synchronized (drone) {
            return selectedFace;
        }
    }

    /** The tracker loses its box: its frames carry flag 0 until the app ends or restarts the track. */
    public void loseTarget() {
        synchronized (drone) {
            targetLost = true;
        }
    }

    /** Tracked box {left, top, right, bottom} (640 x 480), null when not tracking a box. */
    public short[] trackedBox() {
        synchronized (drone) {
            return trackId == 0x23 || trackId == 0x25 ? box.clone() : null;
        }
    }

    /** A round no-fly zone (centre in degrees, radius in metres). */
    public void setNoFlyZone(double lat, double lng, double radiusM) {
        synchronized (drone) {
            zone = true;
            zoneLat = lat;
            zoneLng = lng;
            zoneRadius = radiusM;
        }
    }

    public void clearNoFlyZone() {
        synchronized (drone) {
            zone = false;
        }
    }

    /** The automatic flight under way: "orbit", "360", "short video", or null. */
    public String manoeuvre() {
        synchronized (drone) {
            return orbit == 2 ? "orbit" : turnLeftDeg > 0 ? "360" : shortVideoEnd > 0 ? "short video" : null;
        }
    }

    /** The angle (degrees, a float) the last short video was started with. */
    public float shortVideoAngle() {
        synchronized (drone) {
            return shortVideoAngle;
        }
    }

    /** 0x48 back state: 2 returning, bit 6 an orbit / 360 / short video running, bit 7 orbit started. */
    public int backState() {
        synchronized (drone) {
            return backState;
        }
    }

    // ---------------------------------------------------------------- commands

    /** Acts on a frame; true if it was answered here (replies in out), false to go on to the stand-in's answer. */
    boolean answer(byte[] f, List<byte[]> out) {
        int id = f[2] & 0xFF;
        synchronized (drone) {
            switch (id) {
                case 0x46:
                    if (repeated(f, 0x46) && flyState == 1) {
                        double[] p = drone.position();
                        drone.setHome(p[0], p[1]);
                        flyState = 2;
                        landing = null;
                        drone.setHeight(0.01);
                    }
                    return true;
                case 0x44:
                    if (repeated(f, 0x44)) {
                        land("ground");
                    }
                    return true;
                case 0x35:
                    land("palm");
                    return true;
                case 0x05:
                    out.add(DroneFrames.frame(0x05, (byte) compassState));
                    return true;
                case 0x23:
                case 0x24:
                case 0x25:
                    track(id, f);
                    return true;
                case 0xE1:
                    if (DroneFrames.isSequenced(f) && (f[3] & 0xFF) == 0x09 && f.length > 7) {
                        visionOrbit(f[6] & 0xFF);
                    }
                    return false;
                case 0x51:
                    if (DroneFrames.isSequenced(f)) {
                        command51(f);
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    private static boolean repeated(byte[] f, int b) {
        return f.length >= 7 && (f[3] & 0xFF) == b && (f[4] & 0xFF) == b && (f[5] & 0xFF) == b;
    }

    private boolean airborne() {
        return flyState != 1 && flyState != 3;
    }

    private void land(String kind) {
        if (airborne()) {
            stopManoeuvres();
            backState = 0;
            flyState = 3;
            landing = kind;
        }
    }

    private void stopManoeuvres() {
        orbit = 0;
        orbitRadiusDm = 0;
        turnLeftDeg = 0;
        shortVideoEnd = 0;
        backState &= ~0xC0;
    }

    private void command51(byte[] f) {
        int sub = f[3] & 0xFF;
        if (!done.add(DroneFrames.sequence(f))) {
            return;     // a resend of a command already carried out
        }
        if (done.size() > 256) {
            done.remove(done.iterator().next());
        }
        int a = payload(f, 0);
        int b = payload(f, 1);
        int c = payload(f, 2);
        switch (sub) {
            case 0x05:     // hover, A5 x4
                if (airborne() || flyState == 3) {
                    stopManoeuvres();
                    backState = 0;
                    flyState = 4;
                }
                break;
            case 0x06:     // one-key return, A6 x4
                if (airborne()) {
                    stopManoeuvres();
                    backState = 2;
                    flyState = 5;
                }
                break;
            case 0x2C:
                compassState = flyState == 1 ? 3 : 2;
                compassNext = System.currentTimeMillis() + COMPASS_STEP_MS;
                compassEcho = 5;
                break;
            case 0x40:     // height, distance (2 bytes each, low first), speed, return height (2), light
                limits[0] = a | (b << 8);
                limits[1] = c | (payload(f, 3) << 8);
                limits[2] = payload(f, 4);
                limits[3] = payload(f, 5) | (payload(f, 6) << 8);
                limits[4] = payload(f, 7);
                break;
            case 0x16:
                if (a == 0 && b == 0 && c == 1 && airborne()) {
                    double[] p = drone.position();
                    orbitLat = p[2];
                    orbitLng = p[3];
                    orbitRadiusDm = (int) Math.min(255, Math.round(distance(p[0], p[1], orbitLat, orbitLng) * 10));
                    orbit = 1;
                } else if (a == 0 && b == 0 && c == 4 && orbit == 1) {
                    orbit = 2;
                    orbitLeftDeg = 360;
                    backState |= 0xC0;
                } else if (a == 40 && c == 128 && airborne() && turnLeftDeg <= 0) {
                    turnLeftDeg = 360;
                    turnDir = b == 0 ? -1 : 1;
                } else if (b == 1 && c == 0x20 && (a == 10 || a == 30 || a == 60) && airborne()) {
                    shortVideoEnd = System.currentTimeMillis() + a * 1000L;
                    shortVideoAngle = Float.intBitsToFloat(readLe32(f, 10));
                } else if (a > 0 && a != 40 && !(b == 1 && c == 0x20)) {
                    orbitRadiusDm = a;
                }
                break;
            default:
                break;
        }
    }

    private void visionOrbit(int mode) {
        if (mode == 0x10 && airborne()) {
            double[] p = drone.position();
            double h = Math.toRadians(p[4]);
            orbitLat = p[0] + visionTargetM * Math.cos(h) / METRES_PER_DEGREE;
            orbitLng = p[1] + visionTargetM * Math.sin(h) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(p[0])));
            orbitRadiusDm = (int) Math.min(255, Math.round(visionTargetM * 10));
            orbit = 1;
            backState |= 0x80;
        } else if (mode == 0 && orbit != 0) {
            stopManoeuvres();
        }
    }

    private void track(int id, byte[] f) {
        if (f.length < 21) {
            return;
        }
        boolean on = f[19] != 0;
        if (id == 0x24) {
            if (on) {
                trackId = 0x24;
                selectedFace = readLe32(f, 15);
            } else if (trackId == 0x24) {
                trackId = 0;
                selectedFace = 0;
            }
            return;
        }
        if (on) {
            trackId = id;
            targetLost = false;
            for (int i = 0; i < 4; i++) {
                box[i] = (short) DroneFrames.readLe16(f, 3 + 2 * i);
            }
            trackFrame = readLe32(f, 15);
        } else if (trackId == id) {
            trackId = 0;
        }
    }

    // ---------------------------------------------------------------- simulation

    /** One step of the flight; called on each telemetry tick. */
    void step() {
        synchronized (drone) {
            long now = System.currentTimeMillis();
            double dt = lastStep == 0 ? 0 : Math.min(1.0, (now - lastStep) / 1000.0);
            lastStep = now;
            double h = drone.height();
            if (flyState == 1 && h > 0) {
                flyState = 4;       // placed in the air by a test
            } else if (flyState != 1 && flyState != 2 && h <= 0) {
                flyState = 1;
            }
            if (compassState > 2 && now >= compassNext) {
                compassState = compassState == 3 ? 4 : 1;
                compassNext = now + COMPASS_STEP_MS;
            }
            if (zone && inZone() && airborne()) {
                countdown = Math.max(0, countdown - dt);
                if (countdown == 0) {
                    land("ground");
                }
            } else if (!zone || !inZone()) {
                countdown = NO_FLY_SECONDS;
            }
            double[] p = drone.position();
            switch (flyState) {
                case 2:
                    h += AUTO_CLIMB_MPS * dt;
                    if (h >= TAKEOFF_HEIGHT_M) {
                        h = TAKEOFF_HEIGHT_M;
                        flyState = 4;
                    }
                    drone.setHeight(h);
                    break;
                case 3:
                    h = Math.max(0, h - AUTO_CLIMB_MPS * dt);
                    drone.setHeight(h);
                    if (h == 0) {
                        flyState = 1;
                        backState = 0;      // a return ends on the ground
                    }
                    break;
                case 5:
                    returnHome(p, h, dt);
                    break;
                case 0:
                case 4:
                    if (orbit == 2 || turnLeftDeg > 0 || shortVideoEnd > 0) {
                        manoeuvre(p, dt, now);
                    } else {
                        sticks(p, h, dt);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void returnHome(double[] p, double h, double dt) {
        double d = distance(p[0], p[1], p[2], p[3]);
        double stepM = limits[2] * dt;
        if (limits[3] > 0 && h < limits[3]) {
            drone.setHeight(Math.min(limits[3], h + AUTO_CLIMB_MPS * dt));
        }
        if (d <= stepM) {
            drone.setGps(p[2], p[3]);
            backState = 2;
            flyState = 3;
            landing = "ground";
        } else {
            double k = stepM / d;
            drone.setGps(p[0] + (p[2] - p[0]) * k, p[1] + (p[3] - p[1]) * k);
        }
    }

    private void sticks(double[] p, double h, double dt) {
        int[] ch = drone.channels();
        double roll = (ch[0] - 1500) / 400.0;
        double pitch = (1500 - ch[1]) / 400.0;
        double climb = (1500 - ch[2]) / 400.0;
        double yaw = (ch[3] - 1500) / 400.0;
        boolean moving = ch[0] != 1500 || ch[1] != 1500 || ch[2] != 1500 || ch[3] != 1500;
        flyState = moving ? 0 : 4;
        if (!moving) {
            return;
        }
        drone.setHeight(Math.max(0.3, Math.min(limits[0], h + climb * STICK_CLIMB_MPS * dt)));
        double heading = p[4] + yaw * TURN_DEG_PER_S * dt;
        drone.setHeading(heading);
        double r = Math.toRadians(heading);
        double north = (pitch * Math.cos(r) - roll * Math.sin(r)) * limits[2] * dt;
        double east = (pitch * Math.sin(r) + roll * Math.cos(r)) * limits[2] * dt;
        double lat = p[0] + north / METRES_PER_DEGREE;
        double lng = p[1] + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(p[0])));
        if (limits[1] == 0 || distance(lat, lng, p[2], p[3]) <= limits[1]) {   // 0: no limit
            drone.setGps(lat, lng);
        }
    }

    private void manoeuvre(double[] p, double dt, long now) {
        flyState = 4;
        if (orbit == 2) {
            double turn = Math.min(orbitLeftDeg, ORBIT_DEG_PER_S * dt);
            orbitLeftDeg -= turn;
            double r = distance(p[0], p[1], orbitLat, orbitLng);
            double bearing = Math.atan2((p[1] - orbitLng) * Math.cos(Math.toRadians(p[0])), p[0] - orbitLat) + Math.toRadians(turn);
            drone.setGps(orbitLat + r * Math.cos(bearing) / METRES_PER_DEGREE,
                    orbitLng + r * Math.sin(bearing) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(p[0]))));
            drone.setHeading(Math.toDegrees(bearing) + 180);
            if (orbitLeftDeg <= 0) {
                stopManoeuvres();
            }
        } else if (turnLeftDeg > 0) {
            double turn = Math.min(turnLeftDeg, TURN_DEG_PER_S * dt);
            turnLeftDeg -= turn;
            drone.setHeading(p[4] + turnDir * turn);
        } else if (shortVideoEnd > 0) {
            // flies backwards and up, away from the subject
            double r = Math.toRadians(p[4]);
            double back = 2 * dt;
            drone.setGps(p[0] - back * Math.cos(r) / METRES_PER_DEGREE,
                    p[1] - back * Math.sin(r) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(p[0]))));
            drone.setHeight(Math.min(limits[0], drone.height() + dt));
            if (now >= shortVideoEnd) {
                shortVideoEnd = 0;
            }
        }
    }

    private boolean inZone() {
        double[] p = drone.position();
        return distance(p[0], p[1], zoneLat, zoneLng) <= zoneRadius;
    }

    // ---------------------------------------------------------------- reports

    /** 0x48 bytes from the flight state; f[4] only when no fly state is forced (override below 0). */
    void fillStatus(byte[] f, int override) {
        synchronized (drone) {
            if (override < 0) {
                f[4] = (byte) flyState;
            }
            f[3] = (byte) (flyState == 1 ? 0 : 1);
            f[5] = (byte) ((imuReady ? 0x20 : 0) | (drone.position()[5] >= 6 ? 0 : 1));
            f[6] = (byte) backState;
            DroneFrames.le32(f, 21, limits[2]);
            f[53] = (byte) orbitRadiusDm;
            boolean inside = zone && inZone();
            if (!zone) {
                f[94] = (byte) 255;
            } else if (inside) {
                f[94] = (byte) Math.ceil(countdown);
            } else {
                double[] p = drone.position();
                f[94] = (byte) Math.min(254, Math.round(distance(p[0], p[1], zoneLat, zoneLng) - zoneRadius));
            }
            f[96] = (byte) ((f[96] & 0x7F) | (inside ? 0x80 : 0));
        }
    }

    /** 0x01 byte 74 (current fly mode): 16 during a 360 degree turn or a short video. */
    void fillTelemetry(byte[] f) {
        synchronized (drone) {
            f[74] = (byte) (turnLeftDeg > 0 || shortVideoEnd > 0 ? 16 : 0);
        }
    }

    /** Frames the aircraft sends on its own this tick: compass progress, tracker box, faces. */
    List<byte[]> frames() {
        List<byte[]> out = new ArrayList<>(2);
        synchronized (drone) {
            if (compassState > 2 || compassEcho > 0) {
                out.add(DroneFrames.frame(0x05, (byte) compassState));
                if (compassState <= 2 && --compassEcho == 0) {
                    compassState = 0;
                }
            }
            if (trackId == 0x23 || trackId == 0x25) {
                byte[] r = new byte[22];
                r[2] = (byte) trackId;
                for (int i = 0; i < 4; i++) {
                    DroneFrames.le16(r, 3 + 2 * i, box[i]);
                }
                DroneFrames.le16(r, 11, 640);
                DroneFrames.le16(r, 13, 480);
                DroneFrames.le32(r, 15, trackFrame++);
                r[19] = (byte) (targetLost ? 0 : 1);
                out.add(DroneFrames.seal(r));
            } else if (trackId == 0x24) {
                byte[] r = new byte[15 + 12 * faces.size()];
                r[2] = 0x24;
                DroneFrames.le32(r, 7, selectedFace);
                r[11] = (byte) faces.size();
                for (int i = 0; i < faces.size(); i++) {
                    int[] face = faces.get(i);
                    DroneFrames.le32(r, 12 + 12 * i, face[0]);
                    for (int k = 1; k < 5; k++) {
                        DroneFrames.le16(r, 12 + 12 * i + 2 + 2 * k, face[k]);
                    }
                }
                r[r.length - 3] = (byte) (faces.isEmpty() ? 0 : 1);
                out.add(DroneFrames.seal(r));
            }
        }
        return out;
    }

    private static int readLe32(byte[] b, int off) {
        return DroneFrames.readLe16(b, off) | (DroneFrames.readLe16(b, off + 2) << 16);
    }

    private static int payload(byte[] f, int i) {
        int idx = 6 + i;
        return idx < f.length - 1 ? f[idx] & 0xFF : 0;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double north = (lat2 - lat1) * METRES_PER_DEGREE;
        double east = (lng2 - lng1) * METRES_PER_DEGREE * Math.cos(Math.toRadians(lat1));
        return Math.sqrt(north * north + east * east);
    }
}
