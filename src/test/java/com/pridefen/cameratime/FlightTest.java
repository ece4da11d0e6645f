package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.community.service.CommunityManager;
import com.pridefen.cameratime.community.service.CommunityService;
import com.pridefen.cameratime.community.activity.FlyRankActivity;
import com.pridefen.cameratime.community.activity.FlyRankIntroduceActivity;
import com.pridefen.cameratime.community.activity.FlyRecordActivity;
import com.pridefen.cameratime.community.activity.LogInActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.MapActivity;
import com.pridefen.cameratime.community.activity.MyZeroOtherListActivity;
import com.pridefen.cameratime.community.fragment.FlyRankFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.greenrobot.eventbus.EventBus;

import standin.backend.BackendServer;
import standin.backend.Flights;

/**
 * Jobs C15 (my flight records, a flight's place on the map) and C16 (the leaderboard), from the
 * Mine tab, against the backend stand-in's flight records.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {

    private static final long DAY = 24 * 3600;
    private final Screens screens = new Screens();
    private final BackendServer server = screens.server;

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
    }

    @After
    public void tearDown() {
        screens.destroy();
    }

    /** C15: flights grouped by day, newest first; a flight opens the map at its position. */
    @Test
    public void flightRecordsByDayOpenTheMap() {
        BackendServer.User me = user("13600000001", "Pilot");
        long now = System.currentTimeMillis() / 1000;
        server.flights.add(me, now - 2 * DAY, 300, 800, "-", "-");
        server.flights.add(me, now - 60, 125, 450, "48.1", "11.5");
        screens.logIn(me.phone);
        MainActivity main = screens.mine();
        main.findViewById(R.id.rl_fly_record).performClick();
        FlyRecordActivity records = screens.startLatest(FlyRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        Backend.waitFor("the records", () -> later() && list.getAdapter().getItemCount() >= 4);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        assertEquals(day.format(new Date(now * 1000)).replace("-", " - "), text(list, 0, R.id.fly_record_date));
        assertEquals("125", text(list, 1, R.id.fly_record_duration));
        assertEquals("450", text(list, 1, R.id.fly_record_distance));
        assertEquals(day.format(new Date((now - 2 * DAY) * 1000)).replace("-", " - "), text(list, 2, R.id.fly_record_date));

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        MapActivity map = screens.startLatest(MapActivity.class);
        LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(48.1, target.latitude, 1e-9);
        assertEquals(11.5, target.longitude, 1e-9);
    }

    /**
     * C15: a flight the app keeps at take-off (CommunityManager, as FlightControlPanel saves it)
     * is uploaded when the main screen sees mobile data (event 118), and listed.
     */
    @Test
    public void flightKeptAtTakeOffIsUploadedAndListed() {
        BackendServer.User me = user("13600000002", "Uploader");
        // As in a new app process: the app's own task store and upload pass (JVM-wide singletons).
        ReflectionHelpers.setStaticField(ImageTaskStore.class, "instance", null);
        ReflectionHelpers.setStaticField(CommunityService.class, "instance", null);
        screens.logIn(me.phone);
        long date = System.currentTimeMillis() / 1000 - 3600;
        CameraState.deviceName = CameraState.deviceDisplayName;
        CommunityManager.saveRecord(String.valueOf(date), 42f, 30f, 1.5f, 2.5f);
        CommunityManager.ensureFlightRecord();
        long before = me.totalTime;
        CameraState.isSlowMotion = false;   // MainActivity uploads once per app process,
        CameraState.isInAir = false;   // when no flight has just landed
        screens.start(MainActivity.class, null);
        EventBus.getDefault().post(new EventCenter<>(118));
        Backend.waitFor("the upload", () -> later() && server.flights.of(me).size() == 1);
        Flights.Record r = server.flights.of(me).get(0);
        assertEquals(date, r.date);
        assertEquals(42, Double.parseDouble(r.lat), 1e-6);
        assertEquals(before + r.seconds, me.totalTime);
    }

    /**
     * C16: the 30-day board ranks by flight time within 30 days, the overall board counts every
     * flight; my own place is shown; a pilot's row opens their page; the rules page opens.
     */
    @Test
    public void leaderboardRanksPilotsAndOpensTheirPage() {
        BackendServer.User me = user("13600000003", "Me");
        BackendServer.User ace = user("13600000004", "Ace");
        BackendServer.User old = user("13600000005", "Veteran");
        long now = System.currentTimeMillis() / 1000;
        server.flights.add(me, now - DAY, 360000, 100, "", "");
        server.flights.add(ace, now - DAY, 540000, 50, "", "");
        server.flights.add(old, now - 60 * DAY, 900000, 9000000, "", "");
        screens.logIn(me.phone);
        MainActivity main = screens.mine();
        main.findViewById(R.id.rl_fly_rank).performClick();
        FlyRankActivity rank = screens.startLatest(FlyRankActivity.class);

        RecyclerView days30 = rankList(rank, 0);
        Backend.waitFor("the 30-day board", () -> later() && days30.getAdapter().getItemCount() >= 2);
        assertEquals("Ace", text(days30, 0, R.id.tv_user_name));
        assertEquals("150:00:00", text(days30, 0, R.id.tv_fly_value));
        assertEquals("Me", text(days30, 1, R.id.tv_user_name));
        for (int i = 0; i < days30.getAdapter().getItemCount(); i++) {
            assertTrue(!"Veteran".equals(text(days30, i, R.id.tv_user_name)));
        }
        View page = (View) days30.getParent().getParent();
        assertEquals("2", ((TextView) page.findViewById(R.id.my_rank_info_no)).getText().toString());
        assertEquals("100:00:00", ((TextView) page.findViewById(R.id.my_rank_info_value)).getText().toString());

        rank.findViewById(R.id.fly_rank_total).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView byDistance = rankList(rank, 0);   // "newest": sort 1, the total distance
        Backend.waitFor("the overall board", () -> later() && byDistance.getAdapter().getItemCount() >= 3);
        assertEquals("Veteran", text(byDistance, 0, R.id.tv_user_name));
        assertEquals("9000.00km", text(byDistance, 0, R.id.tv_fly_value));

        RecyclerView featured = rankList(rank, 1);     // "featured": sort 0, the total time
        Backend.waitFor("the featured board", () -> later() && featured.getAdapter().getItemCount() >= 3);
        assertEquals("Veteran", text(featured, 0, R.id.tv_user_name));
        assertEquals("250:00:00", text(featured, 0, R.id.tv_fly_value));

        byDistance.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pilot = Screens.latest(MyZeroOtherListActivity.class);
        assertEquals(15, pilot.getIntExtra("page_jump", 0));
        assertEquals(old.uid, pilot.getStringExtra("uid"));

        rank.findViewById(R.id.fly_rank_tips).performClick();
        Screens.latest(FlyRankIntroduceActivity.class);
    }

    /** C15/C16 logged out: the lists show the "need login" panel, which opens the log-in screen. */
    @Test
    public void listsAskToLogInWhileLoggedOut() {
        if (UserUtils.isLoggedIn()) {
            UserUtils.logout();
        }
        FlyRecordActivity records = screens.start(FlyRecordActivity.class, null);
        View panel = records.findViewById(R.id.tv_login_register);
        assertNotNull(panel);
        assertTrue(panel.isShown());
        assertEquals(records.getString(R.string.followed_tips_need_login),
                ((TextView) records.findViewById(R.id.tv_followed_tips)).getText().toString());
        panel.performClick();
        Screens.latest(LogInActivity.class);

        FlyRankActivity rank = screens.start(FlyRankActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertTrue(rank.findViewById(R.id.tv_login_register).isShown());
    }

    /** C15: after logging in from the "need login" panel, the flight records load on return. */
    @Test
    public void recordsLoadAfterLoggingInFromThePanel() {
        if (UserUtils.isLoggedIn()) {
            UserUtils.logout();
        }
        BackendServer.User me = user("13600000006", "Returner");
        server.flights.add(me, System.currentTimeMillis() / 1000 - 60, 125, 450, "", "");
        FlyRecordActivity records = screens.start(FlyRecordActivity.class, null);
        screens.logIn(me.phone);
        screens.controller(records).pause().resume();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        Backend.waitFor("the records", () -> later() && list.getAdapter().getItemCount() >= 2);
    }

    private RecyclerView rankList(FlyRankActivity rank, int page) {
        ViewPager pager = rank.findViewById(R.id.viewPager_flyRank);
        pager.setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        assertTrue(f instanceof FlyRankFragment);
        return f.getView().findViewById(R.id.recyclerView);
    }

    private BackendServer.User user(String phone, String nickname) {
        screens.user(phone, nickname);
        return server.user(phone);
    }

    /** Lets the app's delayed starts (200 ms) run. */
    private static boolean later() {
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return true;
    }

    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
