package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.community.activity.ShareEditActivity;
import com.pridefen.cameratime.wxapi.WXEntryActivity;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.Feed;

/**
 * Jobs SH1, C18, SH4 and SH5: the share sheet of a post (share to a platform with the post's link,
 * copy the link, favourite, report), sharing a picture to Facebook, and coming back from WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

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

    /** SH1: a video post shared to Weibo with its link; the link copied; the post favourited. */
    @Test
    public void shareCopyAndFavouriteAPost() {
        screens.user("13930000001", "Author1");
        String me = screens.user("13930000002", "Sharer");
        Feed.Post post = server.feed.addVideo(server.user("13930000001"), "sh1 video", Screens.png(0x808080), new byte[32]);
        screens.logIn("13930000002");
        View card = Screens.card(screens.discovery(1), "sh1 video");
        String link = AppConfig2.apiBaseUrl + "/share/mpai/?mpid=" + post.mpid() + "&flag=2&lan="
                + (UserUtils.getLanguageCode("language") + 1);

        Screens.click(shareItem(sheet(card), "Weibo"));
        List<ShareSDK.Shared> shared = ShareSDK.shared();
        assertEquals(1, shared.size());
        assertEquals("SinaWeibo", shared.get(0).platform);
        assertEquals(link, shared.get(0).url);
        assertEquals(post.videoUrl, shared.get(0).imageUrl);
        assertTrue(shared.get(0).text.endsWith(link));
        assertEquals(card.getContext().getString(R.string.share_success), Screens.toast());

        Screens.click(sheet(card).findViewById(R.id.share_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screens.click(sheet(card).findViewById(R.id.share_favorite));
        String done = card.getContext().getString(R.string.share_name_favorite_success);
        Backend.waitFor("the favourite", () -> done.equals(Screens.toast()));
        assertTrue(server.feed.favourites(me).contains(post));
    }

    /** SH1: WeChat is offered only with its app on the phone; without it nothing is shared. */
    @Test
    public void weChatNeedsItsApp() {
        screens.user("13930000003", "Author3");
        screens.user("13930000004", "Sharer4");
        server.feed.addPicture(server.user("13930000003"), "sh1 picture", Screens.png(0x408040));
        screens.logIn("13930000004");
        View card = Screens.card(screens.discovery(1), "sh1 picture");
        Screens.click(shareItem(sheet(card), "WeChat"));
        assertEquals(card.getContext().getString(R.string.no_weixin), Screens.toast());
        assertEquals(0, ShareSDK.shared().size());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Screens.click(shareItem(sheet(card), "WeChat"));
        assertEquals("Wechat", ShareSDK.shared().get(0).platform);
        assertEquals(card.getContext().getString(R.string.share_success), Screens.toast());
    }

    /** C18: report a post from its share sheet; the server's answer is shown. */
    @Test
    public void reportAPost() {
        screens.user("13930000005", "Author5");
        String me = screens.user("13930000006", "Reporter");
        Feed.Post post = server.feed.addPost(server.user("13930000005"), "c18 post");
        screens.logIn("13930000006");
        View card = Screens.card(screens.discovery(1), "c18 post");
        Dialog sheet = sheet(card);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_report).getVisibility());
        Screens.click(sheet.findViewById(R.id.share_report));
        Backend.waitFor("the report", () -> !sheet.isShowing());
        assertTrue(server.feed.reports(post).contains(me));
        assertEquals("report received", Screens.toast());
    }

    /** SH4: the Facebook screen, started with a picture, signs in first and then posts it with the text. */
    @Test
    public void postAPictureToFacebook() throws IOException {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Screens.png(0x2040c0));
        }
        ShareEditActivity edit = screens.start(ShareEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareEditActivity.class).putExtra("thumbPath", picture.getPath()));
        ((EditText) edit.findViewById(R.id.et_content)).setText("over the lake");
        Screens.click(edit.findViewById(R.id.tv_send_share)); // signs in
        assertEquals(0, ShareSDK.shared().size());
        Screens.click(edit.findViewById(R.id.tv_send_share));
        ShareSDK.Shared shared = ShareSDK.shared().get(0);
        assertEquals("Facebook", shared.platform);
        assertEquals(picture.getPath(), shared.imagePath);
        assertEquals("over the lake", shared.text);
        assertTrue(edit.isFinishing());
    }

    /** SH5: WeChat hands its message back to the app's WeChat screen, which takes it and closes. */
    @Test
    public void backFromWeChat() {
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_SHOW_MESSAGE)
                .putExtra(WechatHandlerActivity.EXTRA_APP_MESSAGE, true);
        assertTrue(screens.start(WXEntryActivity.class, fromWeChat).isFinishing());
    }

    /** Opens the share sheet of a card. */
    private static Dialog sheet(View card) {
        Screens.click(card.findViewById(R.id.ll_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The share sheet's target of this name (its grid cell as the sheet builds it). */
    private static View shareItem(Dialog sheet, String name) {
        GridView grid = (GridView) sheet.findViewById(R.id.share_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(Screens.text(cell, R.id.share_name))) {
                return cell;
            }
        }
        throw new AssertionError("no share target " + name);
    }
}
