/*
 * Callbacks SharePresenter drives during a share: progress show and hide, progress counts, text,
 * visibility, clearing, and the popup's anchor view.
 */
package com.pridefen.cameratime.gcs.engine.share;

import android.view.View;

public interface UploadView {
    void showUploadProgress();

    void showFormatted(Object... params);

    void showText(String text);

    void setVisible(boolean visible);

    void setProgressMax(int current, int total);

    void hideUploadProgress();

    void onClear();

    View getProgressView();
}
