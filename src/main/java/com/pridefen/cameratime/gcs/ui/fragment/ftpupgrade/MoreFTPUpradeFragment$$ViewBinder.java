/*
 * Wires the upgrade fragment's fields to views found by id in the inflated layout, and nulls them
 * again on unbind. findRequiredView fails when an id is absent, so the layout must contain every
 * listed view. Only the update button gets a click listener, which forwards to the fragment's
 * onClick.
 */
package com.pridefen.cameratime.gcs.ui.fragment.ftpupgrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class MoreFTPUpradeFragment$$ViewBinder<T extends MoreFTPUpradeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each castView call casts the found view to the field's declared type; the string names the
    // field for the error message if lookup or cast fails.
    target.tvCurrentDobbyVersion = finder.castView(finder.findRequiredView(source, R.id.tv_current_dobby_version, "field 'tvCurrentDobbyVersion'"), R.id.tv_current_dobby_version, "field 'tvCurrentDobbyVersion'");
    target.tvServerLastVersion = finder.castView(finder.findRequiredView(source, R.id.tv_server_last_version, "field 'tvServerLastVersion'"), R.id.tv_server_last_version, "field 'tvServerLastVersion'");
    View view;
    // The update button is looked up once and serves both the field and the click listener;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
    view = finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
    target.tvUpdate = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlVersionInfo = finder.castView(finder.findRequiredView(source, R.id.rl_version_info, "field 'rlVersionInfo'"), R.id.rl_version_info, "field 'rlVersionInfo'");
    target.tvInstallComplete = finder.castView(finder.findRequiredView(source, R.id.tv_install_complete, "field 'tvInstallComplete'"), R.id.tv_install_complete, "field 'tvInstallComplete'");
    target.ivStep1 = finder.castView(finder.findRequiredView(source, R.id.iv_step1, "field 'ivStep1'"), R.id.iv_step1, "field 'ivStep1'");
    target.ivStep2 = finder.castView(finder.findRequiredView(source, R.id.iv_step2, "field 'ivStep2'"), R.id.iv_step2, "field 'ivStep2'");
    target.ivStep3 = finder.castView(finder.findRequiredView(source, R.id.iv_step3, "field 'ivStep3'"), R.id.iv_step3, "field 'ivStep3'");
    target.tvPercent = finder.castView(finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'"), R.id.tv_percent, "field 'tvPercent'");
    target.tvTips = finder.castView(finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'"), R.id.tv_tips, "field 'tvTips'");
    target.rlUpdateProcess = finder.castView(finder.findRequiredView(source, R.id.rl_update_process, "field 'rlUpdateProcess'"), R.id.rl_update_process, "field 'rlUpdateProcess'");
    target.llPercent = finder.castView(finder.findRequiredView(source, R.id.ll_percent, "field 'llPercent'"), R.id.ll_percent, "field 'llPercent'");
  }

  /**
   * Nulls every bound field, so the fragment's null checks in its show methods treat the views as
   * gone; the fragment reaches this through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.tvCurrentDobbyVersion = null;
    target.tvServerLastVersion = null;
    target.tvUpdate = null;
    target.rlVersionInfo = null;
    target.tvInstallComplete = null;
    target.ivStep1 = null;
    target.ivStep2 = null;
    target.ivStep3 = null;
    target.tvPercent = null;
    target.tvTips = null;
    target.rlUpdateProcess = null;
    target.llPercent = null;
  }
}
