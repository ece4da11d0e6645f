/*
 * Static helpers shared across the app's screens: dialogs built through MaterialDialogBuilderL,
 * reused toasts, dp/sp and screen-size conversions, one-shot first-use flags in PreferenceUtils,
 * time-based throttles, and small formatting helpers. Most dialog helpers forward a button press
 * to a caller's View.OnClickListener and always pass it a null view, so listeners must not use
 * their argument. Strings, toasts and screen metrics come from the application context returned by
 * getAppContext, while dialogs use the context the caller passes in. Toasts, throttle timestamps
 * and the force-update dialog live in static fields, so all callers share them.
 */
package com.pridefen.cameratime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.config.NavigationState;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.activity.SplashActivity;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.dobby.DobbySettingActivity;
import com.pridefen.cameratime.gcs.hesper.HesperSettingActivity;
import com.pridefen.cameratime.gcs.ui.widgets.CustomToast;
import com.pridefen.cameratime.common.activity.ActivityStack;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/** 提示对话框实用类 */
public class AppDialogs {
    public static final String TAG = AppDialogs.class.getName();
    /**
     * Holds the most recent force-update dialog; showForceUpdateDialog refuses to open another
     * while this one is showing, and dismissForceUpdateDialog closes it.
     */
    static MaterialDialog forceUpdateDialog;
    /**
     * Created on the first showToast call and reused afterwards, so a new message replaces the
     * text of the same toast object.
     */
    private static CustomToast loadingToast = null;
    /**
     * Used only by showLongToast, which fills it with a square toast on first use.
     */
    private static CustomToast shortToast = null;
    private static CustomToast longToast = null;
    private static Boolean hasPendingFlag = false;
    /**
     * Last accepted click time in ms for isRecentlyClicked; starting at 0 makes the first call
     * always accepted, because now minus 0 is far above 1000.
     */
    private static long lastClickTime = 0;
    /**
     * Last accepted time for isWithinActionInterval; updated only when a call is accepted.
     */
    private static long lastActionTime = 0;
    /**
     * Last accepted time for isWithinRequestInterval; updated only when a call is accepted.
     */
    private static long lastRequestTime = 0;

    /**
     * Resources and toasts go through this context, so they work even when no Activity is at hand.
     */
    public static Context getAppContext() {
        return MyApplication.getSafeContext();
    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    /**
     * Show dialog when voltage is low.
     */
    public static void showBatteryLowDialog(Context context) {
        // The dialog cannot be cancelled. The positive button adds no action of its own, and the
        // negative button posts EventCenter code 89 on the default EventBus, the same code the
        // force-update flow posts from its stop button.
        new MaterialDialogBuilderL(context)
            .content(getString2(R.string.battery_low_when_photoing_tips))
            .cancelable(false)
            .positiveText(R.string.goon_video)
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(
                        MaterialDialog dialog, DialogAction which) {

                    }
                })
            .negativeText(R.string.stop_video)
            .onNegative(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(
                        MaterialDialog dialog, DialogAction which) {
                        EventBus.getDefault().post(new EventCenter<>(89));

                    }
                })
            .show();
    }

    public static void showToast(String msg) {
        // The first call builds the toast from the application context, and later calls only
        // change its text. Both branches set the text before show.
        if (loadingToast == null) {
            loadingToast = CustomToast.makeNormalToast(getAppContext());
            loadingToast.setText(msg);
        } else {
            loadingToast.setText(msg);
        }

        loadingToast.show();
    }

    public static void showToastRes(int resId) {
        final String msg = getString2(resId);
        showToast(msg);
    }

    /**
     * Resolves the resource id on every call and shows it in the square toast stored in
     * shortToast.
     */
    public static void showLongToast(int resourceId) {
        if (shortToast == null) {
            shortToast = CustomToast.makeSquareToast(getAppContext());
            shortToast.setText(getString2(resourceId));
        } else {
            shortToast.setText(getString2(resourceId));
        }

        shortToast.show();
    }

    public static String getString2(int id) {
        return getResources2().getString(id);
    }

    /**
     * With null or empty args the raw resource text is returned, so a resource containing %s stays
     * unformatted. Otherwise getString formats it, for example "%1$d items" with args {3} becomes
     * "3 items".
     */
    public static String getFormattedString(int id, Object... args) {
        if (args == null || args.length <= 0) {
            return getResources2().getString(id);
        }

        return getResources2().getString(id, args);
    }

    /**
     * Passes a null listener, so the positive button triggers nothing beyond the dialog's own
     * handling. cancelable is left at the builder's default.
     */
    public static MaterialDialog showConfirmDialog(Context context, String msg, String ensureBtnText) {
        return showConfirmDialogWithListener(context, msg, ensureBtnText, null);
    }

    /**
     * The listener, when present, runs on the positive button only and receives null instead of a
     * View.
     */
    public static MaterialDialog showConfirmDialogWithListener(Context context, String msg, String ensureBtnText, final View.OnClickListener listener) {
        return new MaterialDialogBuilderL(context)
            .content(msg)
            .positiveText(ensureBtnText)
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
            .show();
    }

    /**
     * Same as showConfirmDialogWithListener, but cancelable(false) means the back key and outside
     * taps cannot close it.
     */
    public static MaterialDialog showNonCancelableDialog(Context context, String msg, String ensureBtnText, final View.OnClickListener listener) {
        return new MaterialDialogBuilderL(context)
            .content(msg)
            .cancelable(false)
            .positiveText(ensureBtnText)
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
            .show();
    }

    /**
     * The message id goes straight to content(), while the button ids are resolved through
     * getString2. Only the positive button calls the listener, and the negative button just closes
     * the dialog.
     */
    public static void showTwoButtonDialog(Context context, int msgResId, int confirmBtnResId, int negativeBtnResId, final View.OnClickListener listener) {
        new MaterialDialogBuilderL(context)
            .content(msgResId)
            .cancelable(false)
            .negativeText(getString2(negativeBtnResId))
            .positiveText(getString2(confirmBtnResId))
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
            .show();
    }

    /**
     * Non-cancelable title-and-message dialog. The listener is called from the positive button
     * only.
     */
    public static void showTitledDialog(Context context, int titleResId, int msgResId, int confirmBtnResId, int negativeBtnResId, final View.OnClickListener listener) {
        new MaterialDialogBuilderL(context)
            .title(getString2(titleResId))
            .content(getString2(msgResId))
            .cancelable(false)
            .negativeText(getString2(negativeBtnResId))
            .positiveText(getString2(confirmBtnResId))
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
            .show();
    }

    /**
     * Unlike the other two-button helpers, the listener sits on the negative button, and the
     * positive button adds nothing. The force-update flow relies on this so that its stop button
     * posts the event.
     */
    public static void showNegativeButtonDialog(Context context, int msgResId, int confirmBtnResId, int negativeBtnResId, final View.OnClickListener listener) {
        new MaterialDialogBuilderL(context)
            .content(getString2(msgResId))
            .cancelable(false)
            .positiveText(getString2(confirmBtnResId))
            .negativeText(getString2(negativeBtnResId))
            .onNegative(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
            .show();
    }

    /**
     * The listener comes before the negative button id in the parameter list. Button labels are
     * resolved with the caller's context, not getAppContext.
     */
    public static void showDialogWithButtons(Context context, int msg, int confirmBtn, final View.OnClickListener listener, int negativeBtn) {
        new MaterialDialogBuilderL(context)
            .content(getString2(msg))
            .cancelable(false)
            .positiveText(context.getString(confirmBtn))
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
            .negativeText(context.getString(negativeBtn))
            .show();
    }
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, so the result is 5, while the cast alone would give 4. The density is
     * also logged at error level on every call.
     */
    public static int dpToPx(float dp) {
        final float scale = getResources2().getDisplayMetrics().density;
        LogUtils.logError(TAG,scale + "");
        return (int) (dp * scale + 0.5f);
    }

    /**
     * applyDimension scales by the display's scaled density, so the user's font-size setting
     * affects the result. The cast truncates instead of rounding.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getAppContext().getResources().getDisplayMetrics());
    }


    /**
     * Returns true if the last accepted click was less than 1000 ms ago. The timestamp only moves
     * on accepted calls, so repeated taps cannot extend the window. For example, if a click is
     * accepted at 5000, a call at 5400 returns true, and a call at 6000 (a gap of exactly 1000)
     * returns false and becomes the new mark. A gap of 0 or less, meaning the same millisecond or
     * a clock set back, counts as not recent.
     */
    public static synchronized boolean isRecentlyClicked() {
        long now = System.currentTimeMillis();
        if ((now - lastClickTime < 1000) && (now - lastClickTime) > 0) {
            return true;
        }

        lastClickTime = now;
        return false;
    }

    /**
     * Same idea as isRecentlyClicked, but with a caller-given interval and no positive-gap check.
     * A second call in the same millisecond returns true, and so does any call while the clock is
     * behind the stored time. With interval 500, after a call accepted at 2000, a call at 2300
     * returns true and one at 2500 returns false.
     */
    public static synchronized boolean isWithinActionInterval(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastActionTime < interval) {
            return true;
        }

        lastActionTime = now;
        return false;
    }


    /**
     * The width in the current orientation, so it changes when the device rotates.
     */
    public static int getScreenWidth() {
        return getScreenDimension(true);
    }

    /**
     * Passes true, so this is heightPixels in the current orientation, not the longer side.
     */
    public static int getScreenHeight() {
        return getScreenMaxDimension(true);
    }

    /**
     * true returns the current width. false returns the shorter side whatever the orientation, so
     * a 1920x1080 landscape screen gives 1080.
     */
    public static int getScreenDimension(boolean returnWidth) {
        int width;
        WindowManager windowManager = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        if (returnWidth) {
            width = displayMetrics.widthPixels;
        } else {
            width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        return width;
    }

    /**
     * true returns the current height. false returns the longer side whatever the orientation, so
     * 1080x1920 and 1920x1080 both give 1920.
     */
    public static int getScreenMaxDimension(boolean returnHeight) {
        int height;
        WindowManager windowManager = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        if (returnHeight) {
            height = displayMetrics.heightPixels;
        } else {
            height = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        return height;
    }

    /**
     * One-shot flag: a missing key reads as true, and false is stored at once, so only the first
     * call ever returns true. isFirstUseVoice and isFirstUseLogin follow the same pattern.
     */
    public static boolean isFirstStart(Context context) {
        if ((Boolean) PreferenceUtils.getValue(context, "isfirststart", true)) {
            PreferenceUtils.saveValue(context, "isfirststart", false);
            return true;
        }
        return false;
    }

    /**
     * The coordinate flag sent in every request's "v" header; false until set.
     */
    public static boolean getCoordSetting() {
        return (Boolean) PreferenceUtils.getValue(getAppContext(), "coordSetting", false);
    }

    /**
     * Reads and writes through MyApplication.getAppContext rather than getSafeContext.
     */
    public static boolean isFirstUseVoice() {
        if ((Boolean) PreferenceUtils.getValue(MyApplication.getAppContext(), "isFirstUseVoice", true)) {
            PreferenceUtils.saveValue(MyApplication.getAppContext(), "isFirstUseVoice", false);
            return true;
        }
        return false;
    }



    /**
     * Start the refreshing of the SwipeRefreshLayout
     */
    public static void startRefreshing(final SwipeRefreshLayout layout) {
        // setRefreshing runs later from the view's message queue rather than during this call, so
        // it happens after pending work on that view.
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(true);
            }
        });
    }

    /**
     * Sets the default typeface, then masks the characters with a new
     * PasswordTransformationMethod.
     */
    public static void hidePassword(EditText passwdEt) {
        passwdEt.setTypeface(Typeface.DEFAULT);
        passwdEt.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Show progress dialog.
     *
     * @param title message shown in the dialog
     */
    public static MaterialDialog showProgressDialog(Activity context, String title, boolean cancelable) {
        // progress(true, 0) makes the progress indeterminate, and
        // progressIndeterminateStyle(false) selects the circular style instead of the horizontal
        // bar.
        return new MaterialDialogBuilderL(context)
            .cancelable(cancelable)
            .progress(true, 0)
            .content(title)
            .itemsGravity(GravityEnum.CENTER)
            .progressIndeterminateStyle(false)
            .show();
    }

    /**
     * The negative label id goes straight to the builder, and the positive id goes through
     * getString2. Each button calls its own listener with a null view, and a null listener is
     * skipped.
     */
    public static void showTwoChoiceDialog(Context context, String message, int negativeBtnText, int positiveBtnText, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        new MaterialDialogBuilderL(context)
            .content(message)
            .negativeText(negativeBtnText)
            .cancelable(false)
            .onNegative(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(
                        MaterialDialog dialog, DialogAction which) {
                        if (negativeListener != null) {
                            negativeListener.onClick(null);
                        }
                    }
                })
            .positiveText(getString2(positiveBtnText))
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (positiveListener != null) {
                            positiveListener.onClick(null);
                        }
                    }
                })
            .show();
    }

    /**
     * A non-cancelable progress dialog showing the given message.
     */
    public static MaterialDialog showMessageProgressDialog(Activity context, String message) {
        return showProgressDialog(context, message, false);
    }

    /**
     * Same construction as showProgressDialog, with the fixed sending text and no way to cancel.
     */
    public static MaterialDialog showSendingDialog(Activity context) {
        return new MaterialDialogBuilderL(context)
            .cancelable(false)
            .progress(true, 0)
            .content(getString2(R.string.sending))
            .itemsGravity(GravityEnum.CENTER)
            .progressIndeterminateStyle(false)
            .show();
    }

    /**
     * Same rule as isRecentlyClicked (a positive gap shorter than the interval means too soon)
     * with a caller-chosen interval. With interval 3000, after a request accepted at 10000, a call
     * at 12000 returns true and one at 13000 returns false.
     */
    public static boolean isWithinRequestInterval(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < interval && (now - lastRequestTime) > 0) {
            return true;
        }

        lastRequestTime = now;
        return false;
    }

    /**
     * Uses cancel(), so the dialog's cancel handling runs. The timeout toast is shown even when
     * dialog is null.
     */
    public static void onConnectionTimeout(MaterialDialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }

        showToastRes(R.string.conn_timeout);
    }

    public static void dismissDialog(MaterialDialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Start the splash activity.
     */
    public static void startSplashActivity(Context context, boolean isRestartPreview) {
        // Finishes every activity held by ActivityStack before launching, so the splash screen
        // starts with nothing behind it.
        ActivityStack.getInstance().finishAll();

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("isStartPreview", isRestartPreview);
        context.startActivity(intent);
    }

    /**
     * Restarts through the splash screen with isStartPreview set to false.
     */
    public static void restartApp(Context context) {
        startSplashActivity(context, false);
    }

    /**
     * Returns null while an earlier force-update dialog is still showing, so callers must handle
     * null. The content is the fixed tip text, then a CR/LF, then forceUpdateDes.
     */
    public static MaterialDialog showForceUpdateDialog(final Context context, String forceUpdateDes) {
        if (forceUpdateDialog != null && forceUpdateDialog.isShowing()) {
            return null;
        }

        forceUpdateDialog = new MaterialDialogBuilderL(context)
            .content(getString2(R.string.force_update_ftp_tips) + "\r\n" + forceUpdateDes)
            .cancelable(false)
            .positiveText(getString2(R.string.Sure))
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog materialDialog, DialogAction dialogAction) {
                        // While a video is recording a second dialog opens on top, and this dialog is not
                        // dismissed in that branch. Its listener posts event 89 from the stop
                        // button.
                        if (CameraState.isVideoRecording) {
                            AppDialogs.showNegativeButtonDialog(
                                    context,
                                    R.string.ornotinterruptvideo_forceupdate,
                                    R.string.goon_video,
                                    R.string.stop_video,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new EventCenter<>(89));
                                        }
                                    });
                        } else {
                            // No recording in progress: the target settings activity is chosen
                            // from CameraState.currentDeviceType, and the extras
                            // deviceWhichFragment 4 and the force-update flag are passed to it.
                            Intent intent = new Intent();
                            if (CameraState.currentDeviceType.equals("currentCheckedDobby")) {
                                intent.setClass(context, DobbySettingActivity.class);
                            } else if (CameraState.currentDeviceType.equals("currentCheckedHesper")) {
                                intent.setClass(context, HesperSettingActivity.class);
                            }
                            intent.putExtra("deviceWhichFragment", 4);
                            intent.putExtra(NavigationState.forceUpdateExtraKey, NavigationState.forceUpdateExtraValue);
                            context.startActivity(intent);
                            // This branch dismisses through the static field, which refers to this
                            // same dialog because a second one cannot open while it is showing.
                            forceUpdateDialog.dismiss();
                        }
                    }
                })
            .negativeText(R.string.Cancel)
            .onNegative(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
            .show();
        return forceUpdateDialog;
    }

    /**
     * dismiss forceUpdateDialog
     */
    public static void dismissForceUpdateDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (forceUpdateDialog != null && forceUpdateDialog.isShowing()) {
            forceUpdateDialog.dismiss();
        }
    }

    /**
     * 是否第一次使用登录页
     */
    public static boolean isFirstUseLogin(Context context) {
        // One-shot flag under its own key: only the first call returns true.
        if ((Boolean) PreferenceUtils.getValue(context, "is_first_use_login_act", true)) {
            PreferenceUtils.saveValue(context, "is_first_use_login_act", false);
            return true;
        }
        return false;
    }

    /**
     * The isCancelableOnTouchOutside flag only feeds cancelable(), which governs the back key.
     * Outside taps never close the dialog because canceledOnTouchOutside is false. The listener
     * runs on every dismissal.
     */
    public static MaterialDialog showLoadingDialog(Context context, String message, boolean isCancelableOnTouchOutside, DialogInterface.OnDismissListener listener) {
        return new MaterialDialogBuilderL(context)
            .cancelable(isCancelableOnTouchOutside)
            .canceledOnTouchOutside(false)
            .dismissListener(listener)
            .progress(true, 0)
            .content(message)
            .itemsGravity(GravityEnum.CENTER)
            .progressIndeterminateStyle(false)
            .show();
    }

    public static void showCustomViewDialog(Context context, int layoutResId, int warningId) {
        // The dialog is built without showing so its custom view exists for the lookup. The layout
        // must contain a TextView with id tv_note_warning, and warningId must be a string
        // resource.
        MaterialDialog mMaterialDialog = new MaterialDialogBuilderL(context)
            .cancelable(false)
            .customView(layoutResId, true)
            .positiveText(R.string.IKnown).build();
        ((TextView) mMaterialDialog.getCustomView().findViewById(R.id.tv_note_warning)).setText(warningId);
        mMaterialDialog.show();
    }

    /**
     * Over 450 ms, the header's left margin animates from 0 to minus its width and the footer's
     * right margin from 0 to minus its width. vHeader may be null, but vFooter must not be.
     */
    public static void slideInLayouts(LinearLayout vHeader, LinearLayout vFooter) {
        if (vHeader != null) {
            ViewMarginAnimator.animateLeftMargin(
                    0,
                    -vHeader.getWidth(),
                    vHeader,
                    0,
                    450);
        }

        ViewMarginAnimator.animateRightMargin(
                0,
                -vFooter.getWidth(),
                vFooter,
                0,
                450);
    }

    /**
     * The reverse of slideInLayouts: each margin goes from minus the view's width back to 0 over
     * 450 ms. vHeader may be null, and vFooter must not be.
     */
    public static void slideOutLayouts(LinearLayout vHeader, LinearLayout vFooter) {
        if (vHeader != null) {
            ViewMarginAnimator.animateLeftMargin(
                    -vHeader.getWidth(),
                    0,
                    vHeader,
                    0,
                    450);
        }
        ViewMarginAnimator.animateRightMargin(
                -vFooter.getWidth(),
                0,
                vFooter,
                0,
                450);
    }


    /**
     * Keeps the extension of filePath from its last dot onward, dot included, and falls back to
     * ".mp4" when the path is empty or has no dot. For example, "clip.mov" gives
     * "ACMECAM_<date>_<12-hour time>_<ms>.mov".
     */
    public static String generateVideoFileName(String filePath) {
        String suffix = ".mp4";
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf(".");
            if (index >= 0) {
                suffix = filePath.substring(index);
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_hhmmss_SSS");
        Date date = new Date();

        return "ACMECAM_" + formatter.format(date) + suffix;
    }

    /**
     * Always two decimals, with no grouping: 3.14159f gives "3.14" and 2f gives "2.00". The
     * separator follows the default locale. On an exception the error is reported through Bugly's
     * CrashReport and "0.00" is returned.
     */
    public static String formatDecimal(float f) {
        try {
            DecimalFormat format = new DecimalFormat("0.00");
            return format.format(f);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return "0.00";
        }

    }

    /**
     * The positive button dismisses the dialog explicitly, and the dialog cannot be cancelled
     * otherwise.
     */
    public static void showKnownDialog(Context context, String msg) {
        new MaterialDialogBuilderL(context)
            .cancelable(false)
            .content(msg)
            .positiveText(R.string.Sure)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
    }

    /**
     * Returns the builder without showing it, so the caller adds the button callbacks and calls
     * show().
     */
    public static MaterialDialog.Builder buildControlModeDialog(Context context) {
        return new MaterialDialogBuilderL(context)
            .cancelable(false).canceledOnTouchOutside(false)
            .content(getString2(R.string.control_mode_change_tips))
            .positiveText(R.string.Sure)
            .negativeText(R.string.Cancel);
    }

    /**
     * The same as showKnownDialog, with a title and the IKnown button label.
     */
    public static void showTitledKnownDialog(Context context, String title, String msg) {
        new MaterialDialogBuilderL(context)
            .cancelable(false)
            .title(title)
            .content(msg)
            .positiveText(R.string.IKnown)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
    }

}
