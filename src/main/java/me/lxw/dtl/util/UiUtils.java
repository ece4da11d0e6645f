/*
 * Holds app-wide UI state and helpers. init records the application context and, on the first
 * call, reads the ui_target and ui_mode meta-data that DimensionScaler scales by. Builders create
 * color lists and state drawables, and a rounded drawable with scaled stroke and radius.
 * inflateView inflates with the application context and then runs adaptView, which calls init
 * itself when needed.
 */
package me.lxw.dtl.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UiUtils {
    /**
     * Reference size in pixels that baseSize is divided by; it stays 1080 unless ui_target gives a
     * positive value.
     */
    static int targetSize=1080;
    /**
     * "width" scales by the screen's shorter side; any other value uses the longer side.
     */
    static String sizeMode="width";
    static Context appContext;
    private static final DimensionScaler scaler=DimensionScaler.getInstance();
    private static boolean initialized=false;
    public static void init(Context ctx){
        if (ctx==null){
            throw new RuntimeException("Context is null");
        }
        appContext=ctx.getApplicationContext();
        // appContext is refreshed on every call, but meta-data and preferences are loaded only on
        // the first call.
        if (!initialized){
            initialized=true;
            AppPrefs.init(appContext);
            try {
                ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    if (ai.metaData.containsKey("ui_target")) {
                        targetSize = ai.metaData.getInt("ui_target", 1080);
                        // A zero or negative target falls back to 1080. For example, ui_target 720
                        // on a 1080-wide screen in width mode gives a scale of 1.5.
                        if (targetSize <= 0) {
                            targetSize = 1080;
                        }
                    }
                    if (ai.metaData.containsKey("ui_mode")) {
                        sizeMode = ai.metaData.getString("ui_mode");
                    }
                }
            } catch (Exception e) {
                // On failure, the defaults, or any value already read, stay in effect.
                e.printStackTrace();
            }
        }

    }
    public static ColorStateList createColorStateList(int normalColor,int pressedColor){
        // colors[i] pairs with states[i], and ColorStateList uses the first state set that the
        // view matches.
        int[] colors = new int[] {pressedColor, pressedColor, pressedColor, pressedColor, normalColor,normalColor, normalColor };
        int[][] states = new int[7][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled };
        // A focused view that is not enabled still gets pressedColor. The empty set at the end
        // matches any state, so normalColor is the fallback.
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_enabled };
        states[5] = new int[] { android.R.attr.state_window_focused };
        states[6] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static GradientDrawable createRoundedDrawable(int backColor,int strokeWidth,int strokeColor,int radius){
        // Stroke width and radius are scaled like layout sizes, so radius 12 at base 720 and
        // target 1080 becomes 8. Colors are not scaled.
        int sw=scaler.scaleInt(strokeWidth);
        int r=scaler.scaleInt(radius);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(backColor);
        gd.setStroke(sw,strokeColor);
        gd.setCornerRadius(r);
        return gd;
    }

    public static StateListDrawable createStateDrawable(Drawable normalDrawable,Drawable activeDrawable){
        StateListDrawable sd = new StateListDrawable();
        // StateListDrawable picks the first matching entry in the order added, so the active cases
        // come before the enabled and empty fallbacks.
        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},activeDrawable);
        sd.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, activeDrawable);
        sd.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, activeDrawable);
        sd.addState(new int[]{android.R.attr.state_focused}, activeDrawable);
        sd.addState(new int[]{android.R.attr.state_pressed}, activeDrawable);
        sd.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        sd.addState(new int[]{}, normalDrawable);
        return sd;

    }
    public static float scaleFloat(float value){
        return scaler.scaleFloat(value);
    }
    public static int scaleInt(int value){
        // Unlike DimensionScaler.scaleInt, this does not skip MAX_VALUE and MIN_VALUE, and it
        // truncates the float result.
        return (int) scaleFloat((float) value);
    }

    /**
     * 返回屏幕宽度
     */
    public static int getScreenWidth(){
        // Width in the current orientation, read from the application context.
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px,四舍五入; e.g. 10 dp at density 3.0 gives 30 px. Needs init first, like
     * getScreenWidth.
     */
    public static int dpToPx(float dp){
        return (int) (dp*appContext.getResources().getDisplayMetrics().density+0.5f);
    }

    /**
     * 通过应用context加载layout并返回适配后的view
     * @return 如果找不到view对象,或Context未初始化,返回null
     */
    public static View inflateView(int layoutResID, ViewGroup root, boolean attachToRoot){
        View v=null;
        if (appContext!=null){
            // With a root and attachToRoot set to true, LayoutInflater returns root, so adaptView
            // walks root's whole tree.
            v=LayoutInflater.from(appContext).inflate(layoutResID,root,attachToRoot);
            if (v!=null){
                adaptView(v);
            }
        }
        return v;
    }


    /**
     * 通过应用context加载layout并返回适配后的view
     * @return 如果找不到view或者Context未初始化,返回null
     */
    public static View inflateView(int layoutResID, ViewGroup root){
        View v=null;
        if (appContext!=null){
            // This overload attaches to root when root is not null, and then root itself is
            // returned and adapted.
            v=LayoutInflater.from(appContext).inflate(layoutResID,root);
            if (v!=null){
                adaptView(v);
            }
        }
        return v;
    }

    /**
     * 递归适配view及其子view的文字大小,长宽,padding,margin等信息
     */
    public static void adaptView(View v){
        if (v!=null){
            if (appContext==null){//不能没有初始化
                // Initializes lazily from the view's own context; init keeps only its application
                // context.
                init(v.getContext());
            }
            scaler.adaptViewTree(v);
        }
    }
}
