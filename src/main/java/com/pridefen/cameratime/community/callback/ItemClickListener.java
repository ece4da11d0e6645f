/*
 * Callback for a list item click, passing the position, the clicked view and that item's data.
 */
package com.pridefen.cameratime.community.callback;

import android.view.View;

public interface ItemClickListener<M> {
    void onItemClick(int position, View view, M data);
}
