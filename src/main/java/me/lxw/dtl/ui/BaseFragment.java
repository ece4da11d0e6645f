/*
 * Base fragment with overridable hooks for results and back presses. It releases ButterKnife
 * bindings when destroyed.
 */
package me.lxw.dtl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {
  private View contentView = null;

  /**
   * Default hooks: ignore results, and report the back press as not handled by returning false.
   */
  public void onFragmentResult(int requestCode, Intent result) {
  }

  public boolean handleBackPressed() {
    return false;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // contentView is private and is never assigned here, so this returns null unless a subclass
    // overrides the method.
    return contentView;
  }

  @Override public void onDestroy() {
    // Bindings are released before super.onDestroy runs.
    ButterKnife.unbind(this);
    super.onDestroy();
  }
}
