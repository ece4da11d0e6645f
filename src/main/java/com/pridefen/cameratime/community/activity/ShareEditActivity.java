/*
 * Lets the user add text to a captured picture and share both to Facebook through ShareSDK.
 * onCreate builds a non-cancelable progress dialog and shows the image whose path arrives in the
 * thumbPath extra. Tapping send shows that dialog and fills Facebook share parameters from the
 * text box and the path. It then warns that the Facebook app is missing, shares with a result
 * listener attached, or starts authorization. Each listener outcome posts a toast to the main
 * thread, dismisses the dialog and closes the screen.
 */
package com.pridefen.cameratime.community.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.BaseActivity;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.bean.EventCenter;

import java.util.HashMap;

import me.lxw.dtl.util.MainHandler;

public class ShareEditActivity extends BaseActivity {
    @Bind(R.id.et_content)
    EditText tvContent;
    @Bind(R.id.img_shara_pic)
    ImageView imgSharaPic;
    @Bind(R.id.tv_send_share)
    TextView tvSendShare;
    /**
     * File path of the picture from the launching intent; used both for the preview and as the
     * image to upload.
     */
    private String thumbPath;
    MaterialDialog progressDialog;

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onEventReceived(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_edit);
        ButterKnife.bind(this);
        // Built once here and reused on every send; cancelable(false) means back or an outside tap
        // does not close it, and the share listener dismisses it.
        progressDialog = new MaterialDialogBuilderL(this)
                .cancelable(false)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();
        thumbPath = getIntent().getExtras().getString("thumbPath");
        // A path that cannot be decoded makes decodeFile return null, which leaves the preview
        // blank.
        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
        imgSharaPic.setImageBitmap(bitmap);
    }

    @OnClick(R.id.tv_send_share)
    public void tvSendShare() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        Facebook.ShareParams sp = new Facebook.ShareParams();
        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        // With an empty or null path the share carries the text only.
        if (!TextUtils.isEmpty(thumbPath)) {
            sp.setImagePath(thumbPath);//路径是要上传的图片的地址
        }
        sp.setText(tvContent.getText().toString());
        // isClientValid checks that the Facebook app is installed; without it nothing is shared
        // and the screen stays open.
        if (!facebook.isClientValid()) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppDialogs.showToast("未安装Facebook");
                }
            });
        } else if (facebook.isAuthValid()) {
            // Already authorized: the result listener is attached before share so none of the
            // three outcomes is missed.
            facebook.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Toasts are posted through MainHandler so they run on the main thread
                    // whichever thread ShareSDK reports on.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogs.showToastRes(R.string.share_success);
                        }
                    });
                    // The null check guards both dismiss and finish, so the screen closes only
                    // when the dialog exists, which onCreate ensures.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));
                        }
                    });
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        finish();
                    }
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppDialogs.showToastRes(R.string.share_cancel);
                        }
                    });
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        finish();
                    }
                }
            });
            facebook.share(sp);
        } else {
            // Not yet authorized: authorize only starts the login and no share follows from it
            // here, so the user taps send again once logged in.
            facebook.authorize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the generated ViewBinder's unbind.
        ButterKnife.unbind(this);
    }
}
