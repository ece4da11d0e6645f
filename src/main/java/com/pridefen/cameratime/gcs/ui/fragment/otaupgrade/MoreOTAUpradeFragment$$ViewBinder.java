/*
 * Connects each bound field of the OTA upgrade fragment to its view in the inflated layout, and
 * routes the update button's clicks to the fragment's onClick. bind looks each view up by id,
 * casts it to the field's type and stores it on the target. unbind clears the same twelve fields.
 * The fragment calls ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView, so
 * these fields are non-null only between those two calls.
 */
package com.pridefen.cameratime.gcs.ui.fragment.otaupgrade;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class MoreOTAUpradeFragment$$ViewBinder<T extends MoreOTAUpradeFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * Every lookup uses findRequiredView, so a layout without one of these ids fails inside bind,
	 * with the quoted text naming the field, rather than leaving that field null.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_current_dobby_version, "field 'tvCurrentDobbyVersion'");
		target.tvCurrentDobbyVersion = finder.castView(view, R.id.tv_current_dobby_version, "field 'tvCurrentDobbyVersion'");
		view = finder.findRequiredView(source, R.id.tv_server_last_version, "field 'tvServerLastVersion'");
		target.tvServerLastVersion = finder.castView(view, R.id.tv_server_last_version, "field 'tvServerLastVersion'");
		// tv_update is both a field and a click target, so its lookup description names the field
		// and the onClick method.
		view = finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
		target.tvUpdate = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
		// DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
		// update button reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
				View v
			) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.rl_version_info, "field 'rlVersionInfo'");
		target.rlVersionInfo = finder.castView(view, R.id.rl_version_info, "field 'rlVersionInfo'");
		view = finder.findRequiredView(source, R.id.tv_install_complete, "field 'tvInstallComplete'");
		target.tvInstallComplete = finder.castView(view, R.id.tv_install_complete, "field 'tvInstallComplete'");
		view = finder.findRequiredView(source, R.id.iv_step1, "field 'ivStep1'");
		target.ivStep1 = finder.castView(view, R.id.iv_step1, "field 'ivStep1'");
		view = finder.findRequiredView(source, R.id.iv_step2, "field 'ivStep2'");
		target.ivStep2 = finder.castView(view, R.id.iv_step2, "field 'ivStep2'");
		view = finder.findRequiredView(source, R.id.iv_step3, "field 'ivStep3'");
		target.ivStep3 = finder.castView(view, R.id.iv_step3, "field 'ivStep3'");
		view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
		target.tvPercent = finder.castView(view, R.id.tv_percent, "field 'tvPercent'");
		view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
		target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
		view = finder.findRequiredView(source, R.id.rl_update_process, "field 'rlUpdateProcess'");
		target.rlUpdateProcess = finder.castView(view, R.id.rl_update_process, "field 'rlUpdateProcess'");
		view = finder.findRequiredView(source, R.id.ll_percent, "field 'llPercent'");
		target.llPercent = finder.castView(view, R.id.ll_percent, "field 'llPercent'");
	}

	/**
	 * Nulls every field set in bind; the click listener stays attached to the tv_update view
	 * itself.
	 */
	@Override
	public void unbind(T target) {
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
