/*
 * Fills one page of an emoji grid from the shared drawable-id array, 21 cells per page, each cell
 * a 25dp image whose background and tag are the drawable id.
 */
package com.pridefen.cameratime.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridefen.cameratime.common.config.AppConfig2;
import com.pridefen.cameratime.common.utils.DensityUtils;

public class EmojiGridAdapter extends BaseAdapter {
    private Context context;
    private int[] emojiIds;
    private int pageIndex;
    private int pageNumber;
    /**
     * Built once in the constructor and shared by every cell.
     */
    private AbsListView.LayoutParams cellParams;
    private boolean lastPage;

    public EmojiGridAdapter(Context context, int number, int index, boolean lastPage) {
        this.lastPage = lastPage;
        this.context = context;
        this.pageIndex = index;
        this.pageNumber = number;
        this.emojiIds = AppConfig2.emojiDrawableIds;
        this.cellParams = new AbsListView.LayoutParams(DensityUtils.dpToPx(context, 25.0F), DensityUtils.dpToPx(context, 25.0F));
    }

    @Override
    public int getCount() {
        // Full pages hold 21 cells and the last page holds what is left: 50 emojis over 3 pages
        // gives 50 - 21*2 = 8 cells.
        return lastPage ? AppConfig2.emojiDrawableIds.length - 21 * (pageNumber - 1) : 21;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(cellParams);
        // Turns the page-local position into the global array index: page 2, position 3 reads
        // index 3 + 2*21 = 45.
        int emojiId = emojiIds[position + pageIndex * 21];
        imageView.setBackgroundResource(emojiId);
        // The tag carries the drawable id so it can be read back from the cell view.
        imageView.setTag(emojiId);

        return imageView;
    }
}
