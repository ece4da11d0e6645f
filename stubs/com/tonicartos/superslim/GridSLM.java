/*
 * Stand-in for the unserved SuperSLiM library (com.tonicartos.superslim): only the members this
 * app calls. The layout parameters keep the section settings; the stand-in LayoutManager (a
 * LinearLayoutManager) accepts them as ordinary RecyclerView.LayoutParams, margins included.
 */
package com.tonicartos.superslim;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class GridSLM {

    /** Id of the grid section layout, for LayoutParams.setSlm. */
    public static final int ID = 2;

    private GridSLM() {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private int slm = ID;
        private int numColumns = 1;
        private int firstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Copies width, height and (when present) margins; a null source gives match_parent x wrap_content. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            if (source == null) {
                return new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            }
            if (source instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) source);
            }
            return new LayoutParams(source);
        }

        public void setSlm(int slm) {
            this.slm = slm;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
