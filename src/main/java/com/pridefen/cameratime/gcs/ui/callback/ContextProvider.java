package com.pridefen.cameratime.gcs.ui.callback;

import android.content.Context;

/**
 * provider for {@link Context}
 */
public interface ContextProvider {
    /**
     * Supplies a Context to callers that hold none of their own.
     */
    Context getContext();
}
