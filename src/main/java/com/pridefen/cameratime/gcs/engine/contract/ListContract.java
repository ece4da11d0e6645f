/*
 * Declares two list-screen view interfaces. ListContractView builds on RefreshCallback with
 * loading, progress, paging, item show, append, replace and remove, empty and network states,
 * dialogs, keyboard, input and playback controls. PagedListView<T> builds on ValueCallback<T> with
 * only a loading flag and footer toggles. Items are passed as untyped Object.
 */
package com.pridefen.cameratime.gcs.engine.contract;

import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridefen.cameratime.community.bean.ResultModel;
import com.pridefen.cameratime.gcs.ui.presenter.RefreshCallback;
import com.pridefen.cameratime.gcs.ui.callback.ValueCallback;

public interface ListContract {
    public interface ListContractView extends RefreshCallback {
        void showLoading();

        void setProgress(float progress);

        void showCount(int count);

        void showDelayed(int type, Handler handler);

        void showResult(ResultModel result);

        void showItems(Object item);

        /**
         * showItemsOrEmpty and appendItemsOrEmpty pair the items with a valid flag, unlike
         * showItems and appendItems.
         */
        void showItemsOrEmpty(Object item, boolean valid);

        void setRefreshing(boolean state);

        void dismissLoading();

        void setPageIndex(int index);

        void showSubmitResult(ResultModel result);

        void appendItems(Object item);

        void appendItemsOrEmpty(Object item, boolean valid);

        void setLoadingMore(boolean state);

        void showEmptyView();

        void setPosition(int position);

        void showDetailResult(ResultModel result);

        void replaceItems(Object item);

        void showNetworkError();

        void setTotal(int total);

        void showSaveResult(ResultModel result);

        void hideEmptyView();

        void setSelection(int index);

        void showDeleteResult(ResultModel result);

        void showRetry();

        void setMaxCount(int maxCount);

        void clearItems();

        void removeAt(int index);

        void setStatus(int status);

        void showProgressDialog();

        void dismissProgressDialog();

        void showNoNetwork();

        void hideNoNetwork();

        void showPermissionDenied();

        void navigateBack();

        void openSettings();

        void enableInput();

        void disableInput();

        void showKeyboard();

        void hideKeyboard();

        /**
         * The only ListContractView member returning a value, a MaterialDialog.
         */
        MaterialDialog getDialog();

        void startRecording();

        void stopRecording();

        void pauseVideo();

        void resumeVideo();

        void resetState();

        void finishView();
    }

    /**
     * Generic over the value type given to ValueCallback; its own three members only add footer
     * and loading display.
     */
    public interface PagedListView<T> extends ValueCallback<T> {
        void setLoadingState(boolean loading);

        void showFooter();

        void hideFooter();
    }
}
