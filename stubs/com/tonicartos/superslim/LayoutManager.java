/*
 * Stand-in for the unserved SuperSLiM library (com.tonicartos.superslim): only the members this
 * app calls. Smallest working replacement: a vertical LinearLayoutManager, so section headers and
 * items are laid out one under the other (the GridSLM column count is not applied).
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
