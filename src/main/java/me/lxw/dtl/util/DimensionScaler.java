/*
 * Rescales a view tree's pixel sizes by the ratio baseSize / UiUtils.targetSize. baseSize is the
 * screen's shorter side when UiUtils.sizeMode is "width" and the longer side otherwise.
 * adaptViewTree walks the tree and adaptView rewrites each view. Every size passes through
 * scaleFloat, which recomputes baseSize from UiUtils.appContext, so UiUtils.init must run first.
 */
package me.lxw.dtl.util;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 按屏幕基准尺寸与目标尺寸的比例缩放view的各项尺寸
 */
public class DimensionScaler {
    private static DimensionScaler instance=null;
    /**
     * Rewritten by each computeBaseSize call; it holds the last value and is not reused.
     */
    private static int baseSize=0;
    public static DimensionScaler getInstance(){
        if (instance==null){
            synchronized (DimensionScaler.class){
                if (instance==null){
                    instance=new DimensionScaler();
                }
            }
        }
        return instance;
    }
    /**
     * 计算应用宽度/高度基准值
     */
    static int computeBaseSize(){
        // Without a context the base is 0, so scaleFloat turns every scalable size into 0.
        if(UiUtils.appContext==null){
            return 0;
        }
        // Taking the min or max of both sides gives the same base in portrait and landscape. For
        // example, 720x1280 yields 720 in width mode and 1280 otherwise.
        if("width".equals(UiUtils.sizeMode)){
            baseSize=Math.min(UiUtils.appContext.getResources().getDisplayMetrics().widthPixels,UiUtils.appContext.getResources().getDisplayMetrics().heightPixels);
        }
        else{
            baseSize=Math.max(UiUtils.appContext.getResources().getDisplayMetrics().widthPixels,UiUtils.appContext.getResources().getDisplayMetrics().heightPixels);
        }
        return baseSize;
    }

    /**
     *调整视图的文字大小,最大/最小尺寸,长宽,padding,margin
     * @param view
     */
    public void adaptView(View view) {
        //获取视图类型,修改该视图下面设置的各项大小
        if (view==null){
            return ;
        }
        // getTextSize returns pixels, so the text size is set back in pixel units to avoid a
        // second density multiplication.
        if (view instanceof TextView) {
            setScaledTextSize((TextView) view, ((TextView) view).getTextSize());
        }
        // Max sizes, grid spacing and minimum sizes are only read and written on API 16 and above.
        if (Build.VERSION.SDK_INT > 15) {
            if (view instanceof TextView){
                // Values equal to the unset marker checked here are left alone, so a missing limit
                // stays unlimited.
                if (((TextView) view).getMaxWidth()!=Integer.MAX_VALUE){
                    ((TextView) view).setMaxWidth(scaleInt(((TextView) view).getMaxWidth()));
                }
                if (((TextView) view).getMaxHeight()!=-1){
                    ((TextView) view).setMaxHeight(scaleInt(((TextView) view).getMaxHeight()));
                }
            }
            if (view instanceof ImageView) {
                if (((ImageView) view).getMaxWidth()!=Integer.MAX_VALUE){
                    ((ImageView) view).setMaxWidth(scaleInt(((ImageView) view).getMaxWidth()));
                }
                if (((ImageView) view).getMaxHeight()!=Integer.MAX_VALUE){
                    ((ImageView) view).setMaxHeight(scaleInt(((ImageView) view).getMaxHeight()));
                }
            }
            if (view instanceof GridView) {

                ((GridView) view).setVerticalSpacing(scaleInt(((GridView) view).getVerticalSpacing()));
                ((GridView) view).setHorizontalSpacing(scaleInt(((GridView) view).getHorizontalSpacing()));
                ((GridView) view).setColumnWidth(scaleInt(((GridView) view).getColumnWidth()));

            }
            // Applies to every view. Each call rescales the current values, so adapting a view
            // twice applies the ratio twice.
            view.setMinimumHeight(scaleInt(view.getMinimumHeight()));
            view.setMinimumWidth(scaleInt(view.getMinimumWidth()));
        }
        ViewGroup.LayoutParams lp=view.getLayoutParams();
        // Padding, width and height are scaled only when the view has layout params, so a view
        // without them keeps its padding.
        if (lp!=null) {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.topMargin = scaleInt(mlp.topMargin);
                mlp.leftMargin = scaleInt(mlp.leftMargin);
                mlp.rightMargin = scaleInt(mlp.rightMargin);
                mlp.bottomMargin = scaleInt(mlp.bottomMargin);
            }
            view.setPadding(scaleInt(view.getPaddingLeft()),scaleInt(view.getPaddingTop()),scaleInt(view.getPaddingRight()),scaleInt(view.getPaddingBottom()));
            // MATCH_PARENT and WRAP_CONTENT pass through unchanged because scaleFloat skips -1 and
            // -2.
            lp.width = scaleInt(lp.width);
            lp.height = scaleInt(lp.height);
        }
    }

    public void setScaledTextSize(TextView tv, float size){
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleFloat(size));
    }

    float scaleFloat(float size){
        float newSize=size;
        // Skips -1 and -2 (the layout constants), 0, and a zero target, which would divide by
        // zero.
        if (size!=ViewGroup.LayoutParams.FILL_PARENT&&size!=ViewGroup.LayoutParams.WRAP_CONTENT&&size!=0&&UiUtils.targetSize!=0){
            // For example, 30 px with base 720 and target 1080 gives 30 * 720 / 1080 = 20.
            newSize=size*1.0f*computeBaseSize()/UiUtils.targetSize;
        }
        return newSize;
    }

    int scaleInt(int size){
        int newSize=size;
        // MAX_VALUE and MIN_VALUE are returned as they are. The cast truncates, so 31 becomes
        // 20.67 and then 20.
        if (size!=Integer.MAX_VALUE&&size!=Integer.MIN_VALUE){
            newSize=(int)scaleFloat((float)size);
        }
        return newSize;
    }

    /**
     * Pre-order walk: a parent is adapted before its children, recursing as deep as the tree goes.
     */
    void adaptViewTree(View rootView) {
        if (rootView == null) {
            return;
        }
        adaptView(rootView);
        if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++ ){
                adaptViewTree(((ViewGroup) rootView).getChildAt(i));
            }
        }
    }


}
