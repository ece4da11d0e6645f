/*
 * Adds a recovery path for runtime permissions on top of MyBaseActivity. When the request with
 * code 10086 returns, a granted first permission makes PermissionHelper request again with the
 * callback from ensureLoadViews. A denied first permission of a known kind shows a non-cancelable
 * dialog naming it. That dialog either restarts the app or opens the system app-settings screen
 * under request code 1002. Coming back from settings makes onActivityResult re-request whatever
 * PermissionHelper still lists as denied.
 */
package com.pridefen.cameratime.community.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.PermissionHelper;

import java.util.ArrayList;

public abstract class AbstractPermissionActivity extends MyBaseActivity {

    private static final String TAG = AbstractPermissionActivity.class
            .getName();
    /**
     * Holds the builder of the most recent permission dialog. Each showPermissionDialog call
     * replaces it.
     */
    public MaterialDialog.Builder permissionDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a callback whose onGranted does nothing. Both re-request paths in this class pass
     * whatever this method returns, so overriding it is how a subclass reacts to onGranted.
     */
    public PermissionHelper.PermissionCallback ensureLoadViews() {
        return new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
            }
        };
    }

    ;

    public void restartApp() {
        relaunchApp();
    }

    ;

    /**
     * Started from the dialog's negative button through restartApp. It looks up this app's own
     * launch intent from the package manager.
     */
    private void relaunchApp() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The message is built in pieces. The permission text is black and bold over its whole length,
     * then fixed text follows, then a second bold black piece, then closing text. Appending the
     * styled builders keeps their spans, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended
     * after them unstyled. For "定位" the result reads 程序需要-定位-权限,请在-权限-中开启,以正常使用, with 定位 and the
     * second 权限 styled.
     */
    public void showPermissionDialog(String permission, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "程序需要-");

        SpannableStringBuilder permissionBuilder = new SpannableStringBuilder(permission);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_black));
        permissionBuilder.setSpan(foregroundColorSpan, 0, permission.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        permissionBuilder.setSpan(styleSpan, 0, permission.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(
                "权限");
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_black));
        titleBuilder.setSpan(foregroundColorSpan1, 0, titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        titleBuilder.setSpan(styleSpan1, 0, titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(permissionBuilder);
        builder.append("-权限,请在-");
        builder.append(titleBuilder);
        builder.append("-中开启,以正常使用");


        // cancelable(false) and canceledOnTouchOutside(false) leave the two buttons as the only
        // way out. The negative one restarts the app, and the positive one opens settings.
        permissionDialogBuilder = new MaterialDialog.Builder(this)
                .title("权限申请")
                .content(builder)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeText("取消")
                .positiveText("开启");
        permissionDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                restartApp();
            }
        });

        permissionDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // 跳转到开启权限页面
                Intent mIntent = new Intent();
                // API 9 and later open the system app-details settings for this package. The other
                // branch names the installed-app-details activity and passes the package as an
                // extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                // Request code 1002 is the value onActivityResult matches to re-check denied
                // permissions on return.
                startActivityForResult(mIntent, 1002);
            }
        });
        permissionDialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10086:
                // Only the first entry of permissions and grantResults is examined. The length
                // check guards that index for permissions.
                if (permissions != null && permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.getInstance().requestPermissions(this,
                                ensureLoadViews());
                    } else {
                        // Permissions are grouped by kind: both storage ones, phone state with
                        // calling, coarse with fine location, then microphone and camera. A denied
                        // permission outside these groups shows no dialog, and handling ends here.
                        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])
                                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            showPermissionDialog("存储卡", "存储卡");
                        } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[0])
                                || Manifest.permission.CALL_PHONE.equals(permissions[0])) {
                            showPermissionDialog("电话", "电话");
                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0])
                                || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                            showPermissionDialog("定位", "定位");
                        } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
                            showPermissionDialog("麦克风", "麦克风");
                        } else if (Manifest.permission.CAMERA.equals(permissions[0])) {
                            showPermissionDialog("摄像头", "摄像头");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:

                // The result code and data are ignored, and only the helper's denied list decides.
                // A null or empty list means nothing more happens.
                ArrayList<String> deniedPermissions = PermissionHelper.getInstance()
                        .getDeniedPermissions();
                if (deniedPermissions != null && deniedPermissions.size() > 0) {
                    PermissionHelper.getInstance().requestPermissions(this, ensureLoadViews());
                }
                break;
            default:
                break;
        }
    }
}
