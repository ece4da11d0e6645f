/*
 * Shows intro dialogs built from two layouts with a shared style, and attaches their click
 * handlers. A show method creates, fills and displays a dialog and returns it. The caller then
 * passes that same dialog to a bind method. One bind method attaches a single confirm action to
 * rl_land. The other attaches palm and ground actions to rl_palm and rl_Ground. Both close the
 * dialog from close_fly and ll_full.
 */
package com.pridefen.cameratime.gcs.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;

/**
 * Fly intro dialogs for Hesper and Dobby.
 */

public class FlyIntroDialogs {
    /**
     * The dialog is already visible when returned. Only the tv_land label is filled from the
     * arguments.
     */
    public static Dialog showFlyIntro(Context context, String buttonText, String flyIntroText) {
        Dialog dialog = new Dialog(context, R.style.fly_intro_dialog);
        dialog.setContentView(R.layout.dialog_hesper_fly_intro);
        TextView tvLand = dialog.findViewById(R.id.tv_land);
        tvLand.setText(buttonText);
        dialog.show();
        return dialog;
    }

    /**
     * The confirm listener does not dismiss the dialog. If the dialog should close, the caller's
     * listener must call dismiss itself.
     */
    public static void bindFlyIntroListeners(@NonNull final Dialog dialog, View.OnClickListener confirmListener) {
        RelativeLayout rlLand = dialog.findViewById(R.id.rl_land);
        ImageView closeFly = dialog.findViewById(R.id.close_fly);
        LinearLayout llFull = dialog.findViewById(R.id.ll_full);

        rlLand.setOnClickListener(confirmListener);
        // dialog is final so these anonymous listeners can capture it and close it on click.
        closeFly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        llFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same steps as showFlyIntro, but with the Dobby layout. That layout must also contain
     * tv_land, or setText throws on a null view.
     */
    public static Dialog showDobbyFlyIntro(Context context, String buttonText, String flyIntroText) {
        Dialog dialog = new Dialog(context, R.style.fly_intro_dialog);
        dialog.setContentView(R.layout.dialog_dobby_fly_intro);
        TextView tvLand = dialog.findViewById(R.id.tv_land);
        tvLand.setText(buttonText);
        dialog.show();
        return dialog;
    }


    /**
     * The dialog's layout must hold rl_palm, rl_Ground, close_fly and ll_full. A missing id makes
     * findViewById return null, and setting its listener throws.
     */
    public static void bindFlyIntroPalmGroundListeners(@NonNull final Dialog dialog, View.OnClickListener palmListener, View.OnClickListener groundListener) {
        RelativeLayout rlLand = dialog.findViewById(R.id.rl_palm);
        RelativeLayout rlGround = dialog.findViewById(R.id.rl_Ground);
        ImageView closeFly = dialog.findViewById(R.id.close_fly);
        LinearLayout llFull = dialog.findViewById(R.id.ll_full);

        rlLand.setOnClickListener(palmListener);
        rlGround.setOnClickListener(groundListener);
        closeFly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        llFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
