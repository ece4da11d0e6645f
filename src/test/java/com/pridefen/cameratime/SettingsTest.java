package com.pridefen.cameratime;

import static com.pridefen.cameratime.Screens.click;
import static com.pridefen.cameratime.Screens.dialog;
import static com.pridefen.cameratime.Screens.nextStarted;
import static com.pridefen.cameratime.Screens.text;
import static com.pridefen.cameratime.Screens.toast;
import static com.pridefen.cameratime.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config.GlobalState;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.FlightPathUploader;
import com.pridefen.cameratime.common.utils.LanguageManager;
import com.pridefen.cameratime.common.utils.PreferenceUtils;
import com.pridefen.cameratime.common.utils.PrefsStore;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.AboutActivity;
import com.pridefen.cameratime.community.activity.HandbookActivity;
import com.pridefen.cameratime.community.activity.LanguageSetActivity;
import com.pridefen.cameratime.community.activity.MainActivity;
import com.pridefen.cameratime.community.activity.MalfunctionServiceActivity;
import com.pridefen.cameratime.community.activity.SettingActivity;
import com.pridefen.cameratime.community.activity.ShowWebPageActivity;
import com.pridefen.cameratime.community.activity.SplashActivity;
import com.pridefen.cameratime.community.activity.SuggestionFeedbackActivity;
import com.pridefen.cameratime.community.activity.ZOWebsiteActivity;
import com.pridefen.cameratime.gcs.ui.activity.DobbyCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.Support;

/**
 * App settings from the Mine tab's settings icon: ST5 guide, guide reset, cache; ST6 language and
 * S6 restart; ST7 About; ST8 fault report; ST9 feedback; ST10 hidden developer options; M9 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final BackendServer server = Backend.server();
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        Backend.mobileDataOnly();
    }

    @After
    public void tearDown() {
        screens.destroy();
        ShadowLooper.idleMainLooper(); // ButterKnife's click guard re-enables itself on the next frame
        CameraState.hasTakenOff = false;
        MyApplication.getInstance().videoManager.release();
    }

    /** ST5: the quick-start guide opens the handbook page of the app language, which the server serves. */
    @Test
    public void quickGuideOpensHandbookOfLanguage() throws IOException {
        String[] codes = {"zh", "en", "jp", "ko", "tw", "hk", "fr"};
        for (int language = 0; language < codes.length; language++) {
            UserUtils.putInt("language", language);
            SettingActivity settings = screens.openSettings();
            click(settings, R.id.setting_quick_guide);
            ShowWebPageActivity page = screens.startNext(ShowWebPageActivity.class);
            String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(server.baseUrl() + "/html/handbook/" + (language + 1) + ".html", url);
            assertTrue(Screens.get(url).contains("lang=\"" + codes[language] + "\""));
        }
    }

    /** ST5: resetting the first-use guides shows the camera screen's guide again. */
    @Test
    public void resetGuideShowsCameraGuideAgain() {
        PreferenceUtils.saveValue(RuntimeEnvironment.getApplication(), "isfirststart", false);
        SettingActivity settings = screens.openSettings();
        click(settings, R.id.setting_reset_guide);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(settings.isFinishing());

        ShadowDialog.reset();
        MainActivity main = screens.start(MainActivity.class, null);
        click(main, R.id.rl_device);
        click(main, R.id.btn_dobby);
        screens.startNext(DobbyCameraActivity.class);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertNotNull(guide.findViewById(R.id.full_image));
    }

    /** ST5: clearing the cache deletes the cached files and the size shown drops. */
    @Test
    public void clearCacheDeletesFilesAndSizeDrops() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getFilesDir(), UserUtils.getUserId() + "_cache_published_medialist_data");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20000]);
        }
        SettingActivity settings = screens.openSettings();
        String before = sizeShown(settings);
        assertTrue(before, before.startsWith("20"));
        click(settings, R.id.setting_clear_cache);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(cached.exists());
        assertEquals("0MB", sizeShown(settings));
        assertEquals(settings.getString(R.string.setting_clear_cache_ok), toast());
    }

    /** ST6 + S6: each language is saved and applied, and the app restarts at the splash screen. */
    @Test
    public void eachLanguageAppliesAndRestarts() {
        int[] rows = {R.id.chines_mode, R.id.english_mode, R.id.japanese_mode, R.id.korean_mode,
                R.id.taiwan_mode, R.id.hongkong_mode, R.id.france_mode};
        String[] codes = {"zh", "en", "jp", "ko", "tw", "hk", "fr"};
        Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.US, Locale.JAPAN, Locale.KOREAN,
                Locale.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.FRANCE};
        for (int i = 0; i < rows.length; i++) {
            SettingActivity settings = screens.openSettings();
            click(settings, R.id.setting_language);
            LanguageSetActivity languages = screens.startNext(LanguageSetActivity.class);
            click(languages, rows[i]);
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            assertEquals(codes[i], LanguageManager.getInstance().getLanguageCode());
            assertEquals(locales[i], MyApplication.getAppContext().getResources().getConfiguration().locale);
            assertTrue(settings.isFinishing());
            assertTrue(languages.isFinishing());
            Intent restart = nextStarted();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            assertFalse(restart.getBooleanExtra("isStartPreview", true));
        }
    }

    /** ST6: while the aircraft flies (hasTakenOff) the language screen does not open. */
    @Test
    public void languageBlockedWhileFlying() {
        SettingActivity settings = screens.openSettings();
        CameraState.hasTakenOff = true;
        click(settings, R.id.setting_language);
        assertNull(nextStarted());
        CameraState.hasTakenOff = false;
        click(settings, R.id.setting_language);
        assertEquals(LanguageSetActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** ST7: About shows the version; hotline, website and terms open. */
    @Test
    public void aboutShowsVersionHotlineWebsiteTerms() {
        AboutActivity about = openAbout();
        assertEquals("2.2.6", text(about, R.id.tv_version_time));

        click(about, R.id.pridefen_phone_num);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + text(about, R.id.pridefen_phone_num), call.getDataString());
        assertNotEquals("tel:", call.getDataString());

        click(about, R.id.zetotech_web);
        ZOWebsiteActivity site = screens.startNext(ZOWebsiteActivity.class);
        assertEquals("http://www.vendor.example/en/index.html",
                shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());

        click(about, R.id.tv_goto_service_clause);
        ShowWebPageActivity terms = screens.startNext(ShowWebPageActivity.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/html/termsOfService/service_en.html", url);
    }

    /** ST8: a fault report sends the contact, the serial and the zipped flight logs, unpacked by the server. */
    @Test
    public void faultReportSendsZippedLogs() throws Exception {
        String phone = "13900000001";
        screens.user(phone, "Pilot");
        screens.logIn(phone);
        File logs = new File(FlightPathUploader.getHjPathDir(1));
        logs.mkdirs();
        byte[] log = {(byte) 0xA0, 14, (byte) 0xCA, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 0x33};
        try (FileOutputStream out = new FileOutputStream(new File(logs, "20260101120000.hj"))) {
            out.write(log);
        }
        SettingActivity settings = screens.openSettings();
        click(settings, R.id.malfunction_service);
        MalfunctionServiceActivity report = screens.startNext(MalfunctionServiceActivity.class);
        File zip = new File(FlightPathUploader.ensureDobbyZipDir(), "HjFile.zip");
        Backend.waitFor("logs zipped", () -> isZipWith(zip, "20260101120000.hj"));

        type(report, R.id.et_contact_email, "pilot@example.com");
        type(report, R.id.user_name, "Pilot");
        type(report, R.id.contact_phone_num, phone);
        type(report, R.id.et_uav_sn, "SN0001");
        type(report, R.id.et_malfunction_describe, "gimbal drifts");
        int before = server.support.reports().size();
        click(report, R.id.submit_malfunction_info);
        Backend.waitFor("report sent", () -> server.support.reports().size() > before);

        Support.Report sent = server.support.reports().get(before);
        assertEquals(server.user(phone).uid, sent.uid);
        assertEquals("pilot@example.com", sent.fields.get("email"));
        assertEquals("SN0001", sent.fields.get("sn"));
        assertEquals("gimbal drifts", sent.fields.get("content"));
        assertEquals("HjFile.zip", sent.zipName);
        assertTrue(Arrays.equals(log, sent.entries.get("20260101120000.hj")));
        Backend.waitFor("success shown", () -> report.getString(R.string.Setting_SubmittedSuccessfully).equals(toast()));
        assertEquals("", text(report, R.id.et_uav_sn));
    }

    /** ST9: feedback reaches the server; blank text is refused by the screen. */
    @Test
    public void feedbackSentBlankRefused() {
        String phone = "13900000002";
        screens.user(phone, "Pilot");
        screens.logIn(phone);
        SettingActivity settings = screens.openSettings();
        click(settings, R.id.suggestion_feedback);
        SuggestionFeedbackActivity feedback = screens.startNext(SuggestionFeedbackActivity.class);
        int before = server.support.feedbacks().size();

        type(feedback, R.id.et_suggestion_content, "   ");
        click(feedback, R.id.tv_submit_suggestion);
        assertEquals(feedback.getString(R.string.content_cannot_none), toast());

        type(feedback, R.id.et_suggestion_content, "more zoom please");
        click(feedback, R.id.tv_submit_suggestion);
        Backend.waitFor("feedback sent", () -> feedback.getString(R.string.submit_success).equals(toast()));
        assertEquals(before + 1, server.support.feedbacks().size());
        Support.Feedback sent = server.support.feedbacks().get(before);
        assertEquals("more zoom please", sent.content);
        assertEquals(server.user(phone).uid, sent.uid);
        assertEquals("", text(feedback, R.id.et_suggestion_content));
    }

    /** ST8/ST9 login gate: logged out, fault report and feedback only ask to log in. */
    @Test
    public void faultReportAndFeedbackNeedLogin() {
        SettingActivity settings = screens.openSettings();
        click(settings, R.id.malfunction_service);
        assertEquals(settings.getString(R.string.unlogin_please_login), toast());
        assertNull(nextStarted());
        click(settings, R.id.suggestion_feedback);
        assertNull(nextStarted());
    }

    /** ST10: 5, 10 and 15 taps on the icon unlock the camera screen's flight-info button and stick values. */
    @Test
    public void iconTapsUnlockCameraTools() {
        AboutActivity about = openAbout();
        for (int tap = 1; tap <= 15; tap++) {
            click(about, R.id.ibt_app_icon);
            assertEquals("tap " + tap, tap >= 5, PrefsStore.getValue(about, "startFlightInfo", false));
            assertEquals("tap " + tap, tap >= 10, PrefsStore.getValue(about, "startGesture", false));
            assertEquals("tap " + tap, tap >= 15, PrefsStore.getValue(about, "startSensor", false));
        }
        MainActivity main = screens.start(MainActivity.class, null);
        click(main, R.id.rl_device);
        click(main, R.id.btn_dobby);
        DobbyCameraActivity camera = screens.startNext(DobbyCameraActivity.class);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_to_flyinfo).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.Rudder).getVisibility());
    }

    /**
     * ST10 + S6: title, version, version, icon, version opens the server dialog; an address
     * without http:// is refused, good ones are saved and the app restarts.
     */
    @Test
    public void serverDialogSavesAddressesAndRestarts() {
        AboutActivity about = openAbout();
        tapSequence(about, R.id.tv_about_title, R.id.tv_version_time, R.id.tv_version_time,
                R.id.ibt_app_icon, R.id.tv_version_time);
        MaterialDialog servers = dialog();
        assertTrue(servers.isShowing());
        ((android.widget.EditText) servers.getCustomView().findViewById(R.id.et_h5)).setText("127.0.0.1:1");
        ((android.widget.EditText) servers.getCustomView().findViewById(R.id.et_api)).setText("http://127.0.0.1:1");
        servers.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("任一地址不能为空且以http://开头", toast());
        assertTrue(servers.isShowing());
        assertEquals(server.baseUrl(), PreferenceUtils.getValue(about, "changeServerlinkapi", ""));

        ((android.widget.EditText) servers.getCustomView().findViewById(R.id.et_h5)).setText("http://127.0.0.1:2");
        assertTrue("process ends", Screens.exitTrapped(
                () -> servers.getActionButton(DialogAction.POSITIVE).performClick()));
        try {
            assertEquals("http://127.0.0.1:2", PreferenceUtils.getValue(about, "changeServerlinkh5", ""));
            assertEquals("http://127.0.0.1:1", PreferenceUtils.getValue(about, "changeServerlinkapi", ""));
            assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(about.isFinishing());
        } finally {
            PreferenceUtils.saveValue(about, "changeServerlinkapi", server.baseUrl());
            PreferenceUtils.saveValue(about, "changeServerlinkh5", server.baseUrl());
        }
    }

    /** ST10: title, version, version, icon, icon, version opens the environment dialog. */
    @Test
    public void environmentDialogSwitchesEnvironment() {
        AboutActivity about = openAbout();
        tapSequence(about, R.id.tv_about_title, R.id.tv_version_time, R.id.tv_version_time,
                R.id.ibt_app_icon, R.id.ibt_app_icon, R.id.tv_version_time);
        MaterialDialog mode = dialog();
        ((android.widget.EditText) mode.getCustomView().findViewById(R.id.et_server_mode)).setText("examplecorp-2");
        mode.getActionButton(DialogAction.POSITIVE).performClick();
        try {
            assertEquals(2, GlobalState.serverEnvironment);
            assertFalse(mode.isShowing());
        } finally {
            GlobalState.serverEnvironment = 0;
        }
    }

    /** M9: the handbook screen, which nothing in the app opens, comes up when started by intent. */
    @Test
    public void handbookScreenStartsByIntent() {
        HandbookActivity handbook = screens.start(HandbookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandbookActivity.class));
        assertFalse(handbook.isFinishing());
        assertNotNull(handbook.findViewById(android.R.id.content));
    }

    // ---- helpers ----

    private AboutActivity openAbout() {
        SettingActivity settings = screens.openSettings();
        click(settings, R.id.setting_about);
        return screens.startNext(AboutActivity.class);
    }

    private static void tapSequence(AboutActivity about, int... ids) {
        for (int id : ids) {
            click(about, id);
        }
    }

    private static String sizeShown(SettingActivity settings) {
        return ((android.widget.TextView) settings.findViewById(R.id.setting_clear_cache)
                .findViewById(R.id.tv_setting_item_more)).getText().toString();
    }

    private static boolean isZipWith(File zip, String entry) {
        try (ZipFile z = new ZipFile(zip)) {
            return z.getEntry(entry) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
