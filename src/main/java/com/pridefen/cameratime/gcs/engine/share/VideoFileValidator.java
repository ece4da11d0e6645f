/*
 * Decides whether a video may be shared: the file must exist, be at most 150 MiB, and the user
 * status must be 1. Each refusal shows its own toast and returns false.
 */
package com.pridefen.cameratime.gcs.engine.share;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.utility.core.NetworkUtils;

import java.io.File;

public class VideoFileValidator {
    public boolean isValidVideo(String path) {
        boolean valid = false;
        try {
            // Routing failures are only printed, so validation goes on regardless.
            NetworkUtils.routeToPreferredNetwork(AppDialogs.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(path);
        // 150 * 1024 * 1024 is 157,286,400 bytes, and a file of exactly that length still passes.
        if (file.exists() && file.length() <= 150 * 1024 * 1024) {
            if (UserUtils.getUserStatus() != 1) {
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
            } else {
                valid = true;
            }
        } else if (file.exists() && file.length() > 150 * 1024 * 1024) {
            AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.v_upload_100_limit));
        } else if (!file.exists()) {
            AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.video_share_download_first));
        }

        return valid;
    }
}
