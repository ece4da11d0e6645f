package com.pridefen.cameratime.callback;

/**
 * Result of a share-options dialog: whether mobile data may be used, and the chosen option
 * (for ShareSelectDialog the sort order).
 */
public interface SelectCallback<T> {

    void onSelected(boolean useMobileData, T selection);
}
