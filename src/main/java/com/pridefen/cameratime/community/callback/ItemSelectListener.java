package com.pridefen.cameratime.community.callback;

/**
 * Callback reporting a selected position together with a type name and the chosen value.
 */
public interface ItemSelectListener {
    void onSelected(int position, String typeName, String selectValue);
}
