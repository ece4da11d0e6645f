/*
 * Inflates a list item layout once, keeps its holder in the view's tag, and pulls that holder back
 * out when a recycled view comes in, so child lookups are cached per view. A caller's getView()
 * calls get(), fills the children through getView() or setText2(), and returns getConvertView().
 */
package com.pridefen.cameratime.community.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的ViewHolder封装，适用于ListView的视图复用。
 */
public class CommonViewHolder {
    /**
     * 保存View的容器
     */
    private final SparseArray<View> views;
    /**
     * ListView的item布局视图
     */
    private View convertView;
    /**
     * item所在的位置
     */
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() finds this holder again through the tag when the list hands the same view back for
        // reuse.
        convertView.setTag(this);
    }

    /**
     * 提供给ListView的getView()方法调用
     *
     * @param context 列表或直接的UI的上下文
     * @param convertView ListView中的复用的视图布局或直接需要修改的视图布局
     * @param parent ListView，也可以是任意指定的
     * @param layoutId 需要设置的UI资源布局ID
     * @param position 需要设置的位置
     * @return 需要引用的ViewHolder实例
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent,
                                       int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must be one this class inflated, because its tag is cast straight
        // to the holder. Only the position is refreshed.
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过控件的Id获取对应的控件
     *
     * @param viewId 对应视图控件的Id
     * @return 变换为T的控件实例
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // The first lookup of an id walks the view tree and caches the result. A null result reads
        // as a miss, so it is looked up again next time.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     *
     * @param viewId TextView控件的Id
     * @param text 需要设置的单一的字符串
     * @return 便于链式调用的ViewHolder实例
     */
    public CommonViewHolder setText2(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
