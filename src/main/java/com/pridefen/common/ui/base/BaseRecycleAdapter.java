/*
 * Abstract RecyclerView adapter that keeps the context and a LayoutInflater created from it, for
 * subclasses to inflate item layouts.
 */
package com.pridefen.common.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * 基础 RecycleView
 */
public abstract class BaseRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;

    public BaseRecycleAdapter(Context context) {
        this.context = context;
        // Built once per adapter, so subclasses reuse it rather than looking up an inflater for
        // each view.
        this.inflater = LayoutInflater.from(context);
    }

}
