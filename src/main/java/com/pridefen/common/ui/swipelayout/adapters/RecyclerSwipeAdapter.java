package com.pridefen.common.ui.swipelayout.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridefen.common.ui.swipelayout.SwipeLayout;
import com.pridefen.common.ui.swipelayout.util.Attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * RecyclerView adapter whose rows hold a {@link SwipeLayout}. Subclasses return the id of that
 * layout from {@link #getSwipeLayoutResourceId(int)} and call
 * {@code mItemManger.bindView(itemView, position)} when binding, so that a recycled row does not
 * show the open menu of another position and, in {@link Attributes.Mode#Single}, opening one row
 * closes the others.
 */
public abstract class RecyclerSwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final SwipeItemManager mItemManger = new SwipeItemManager(this);

    /**
     * Id of the SwipeLayout inside the row at the given position. Returns {@link View#NO_ID} unless
     * overridden.
     */
    public int getSwipeLayoutResourceId(int position) {
        return View.NO_ID;
    }

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode == null ? Attributes.Mode.Single : mode;
    }

    /**
     * Closes every open row.
     */
    public void closeSwipeMenus() {
        mItemManger.closeAllItems();
    }

    /**
     * To be called when the list scrolls: open rows are closed.
     */
    public void onScrollChanged() {
        mItemManger.closeAllItems();
    }

    /**
     * Closes the open rows and rebinds all rows, e.g. after items were removed.
     */
    public void notifyDatasetChanged() {
        mItemManger.closeAllItems();
        notifyDataSetChanged();
    }

    /**
     * Keeps track of the bound swipe rows and which of them are open.
     */
    public static class SwipeItemManager {

        private final RecyclerSwipeAdapter adapter;
        private Attributes.Mode mode = Attributes.Mode.Single;
        private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();
        private final Set<SwipeLayout> openLayouts = Collections.newSetFromMap(
                new WeakHashMap<SwipeLayout, Boolean>());

        SwipeItemManager(RecyclerSwipeAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Registers the SwipeLayout of a row bound at the given position; a layout still open
         * from another position is closed.
         */
        public void bindView(View itemView, int position) {
            int id = adapter.getSwipeLayoutResourceId(position);
            View view = itemView.getId() == id ? itemView : itemView.findViewById(id);
            if (!(view instanceof SwipeLayout)) {
                return;
            }
            final SwipeLayout layout = (SwipeLayout) view;
            if (!positions.containsKey(layout)) {
                layout.addSwipeListener(new RowListener());
            }
            Integer previous = positions.put(layout, position);
            if (previous != null && previous != position && openLayouts.contains(layout)) {
                layout.close(false);
            }
        }

        /**
         * Closes every bound row, except one the user is dragging right now.
         */
        public void closeAllItems() {
            for (SwipeLayout layout : new ArrayList<>(positions.keySet())) {
                layout.close();
            }
        }

        private class RowListener implements SwipeLayout.SwipeListener {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single) {
                    for (SwipeLayout other : new ArrayList<>(openLayouts)) {
                        if (other != layout) {
                            other.close();
                        }
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openLayouts.add(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openLayouts.remove(layout);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        }
    }
}
