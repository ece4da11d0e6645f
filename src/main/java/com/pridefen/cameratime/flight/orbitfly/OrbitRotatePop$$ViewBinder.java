/*
 * Connects an OrbitRotatePop to its layout. bind looks up ten required views by id: the
 * recording-time icon and text, the stop button, the rotate row, the four images of the left and
 * right rotate controls, and the two frames around them. It casts each view to its field's type
 * and stores it in the target. unbind sets all ten fields to null. No listeners are attached here;
 * the popup adds its own touch and click handlers after binding.
 */
package com.pridefen.cameratime.flight.orbitfly;

import android.view.View;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class OrbitRotatePop$$ViewBinder<T extends OrbitRotatePop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_orbit_video_time, "field 'ivOrbitVideoTime'");
    target.ivOrbitVideoTime = finder.castView(view, R.id.iv_orbit_video_time, "field 'ivOrbitVideoTime'");
    view = finder.findRequiredView(source, R.id.tv_orbit_video_time, "field 'tvOrbitVideoTime'");
    target.tvOrbitVideoTime = finder.castView(view, R.id.tv_orbit_video_time, "field 'tvOrbitVideoTime'");
    view = finder.findRequiredView(source, R.id.stop_orbit2, "field 'stopOrbit2'");
    target.stopOrbit2 = finder.castView(view, R.id.stop_orbit2, "field 'stopOrbit2'");
    // castView converts to the field's declared type, so the view under this id has to be a
    // LinearLayout for the assignment to succeed.
    view = finder.findRequiredView(source, R.id.oribit_rotate, "field 'oribitRotate'");
    target.oribitRotate = finder.castView(view, R.id.oribit_rotate, "field 'oribitRotate'");
    view = finder.findRequiredView(source, R.id.iv_orbit_rotate_left_b, "field 'ivOrbitRotateLeftB'");
    target.ivOrbitRotateLeftB = finder.castView(view, R.id.iv_orbit_rotate_left_b, "field 'ivOrbitRotateLeftB'");
    view = finder.findRequiredView(source, R.id.iv_orbit_rotate_left_t, "field 'ivOrbitRotateLeftT'");
    target.ivOrbitRotateLeftT = finder.castView(view, R.id.iv_orbit_rotate_left_t, "field 'ivOrbitRotateLeftT'");
    view = finder.findRequiredView(source, R.id.iv_orbit_rotate_right_b, "field 'ivOrbitRotateRightB'");
    target.ivOrbitRotateRightB = finder.castView(view, R.id.iv_orbit_rotate_right_b, "field 'ivOrbitRotateRightB'");
    view = finder.findRequiredView(source, R.id.iv_orbit_rotate_right_t, "field 'ivOrbitRotateRightT'");
    target.ivOrbitRotateRightT = finder.castView(view, R.id.iv_orbit_rotate_right_t, "field 'ivOrbitRotateRightT'");
    // These two frames receive the touch listeners set by OrbitRotatePop. The images inside them
    // are loaded separately.
    view = finder.findRequiredView(source, R.id.rl_orbit_rotate_left, "field 'rlOrbitRotateLeft'");
    target.rlOrbitRotateLeft = finder.castView(view, R.id.rl_orbit_rotate_left, "field 'rlOrbitRotateLeft'");
    view = finder.findRequiredView(source, R.id.rl_orbit_rotate_right, "field 'rlOrbitRotateRight'");
    target.rlOrbitRotateRight = finder.castView(view, R.id.rl_orbit_rotate_right, "field 'rlOrbitRotateRight'");
  }

  /**
   * Setting the fields to null drops the popup's references to the inflated views.
   */
  @Override public void unbind(T target) {
    target.ivOrbitVideoTime = null;
    target.tvOrbitVideoTime = null;
    target.stopOrbit2 = null;
    target.oribitRotate = null;
    target.ivOrbitRotateLeftB = null;
    target.ivOrbitRotateLeftT = null;
    target.ivOrbitRotateRightB = null;
    target.ivOrbitRotateRightT = null;
    target.rlOrbitRotateLeft = null;
    target.rlOrbitRotateRight = null;
  }
}
