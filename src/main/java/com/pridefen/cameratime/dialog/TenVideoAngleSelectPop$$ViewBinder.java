/*
 * Fills TenVideoAngleSelectPop's radio group, its container and six angle buttons from an inflated
 * view. Every view is required, so a missing id makes bind fail with the quoted field name. No
 * click or check listener is attached here, and unbind only clears the eight fields.
 */
package com.pridefen.cameratime.dialog;

import butterknife.ButterKnife;

import com.pridefen.cameratime.R;

public class TenVideoAngleSelectPop$$ViewBinder<T extends TenVideoAngleSelectPop> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // castView checks the found view against the field's type, so rg_angle in the layout must be a
    // RadioGroup.
    target.rgAngle = finder.castView(finder.findRequiredView(source, R.id.rg_angle, "field 'rgAngle'"), R.id.rg_angle, "field 'rgAngle'");
    target.llAngleSelect = finder.castView(finder.findRequiredView(source, R.id.ll_angle_select, "field 'llAngleSelect'"), R.id.ll_angle_select, "field 'llAngleSelect'");
    target.angle1 = finder.castView(finder.findRequiredView(source, R.id.angle1, "field 'angle1'"), R.id.angle1, "field 'angle1'");
    target.angle2 = finder.castView(finder.findRequiredView(source, R.id.angle2, "field 'angle2'"), R.id.angle2, "field 'angle2'");
    target.angle3 = finder.castView(finder.findRequiredView(source, R.id.angle3, "field 'angle3'"), R.id.angle3, "field 'angle3'");
    target.angle4 = finder.castView(finder.findRequiredView(source, R.id.angle4, "field 'angle4'"), R.id.angle4, "field 'angle4'");
    target.angle5 = finder.castView(finder.findRequiredView(source, R.id.angle5, "field 'angle5'"), R.id.angle5, "field 'angle5'");
    target.angle6 = finder.castView(finder.findRequiredView(source, R.id.angle6, "field 'angle6'"), R.id.angle6, "field 'angle6'");
  }

  @Override public void unbind(T target) {
    target.rgAngle = null;
    target.llAngleSelect = null;
    target.angle1 = null;
    target.angle2 = null;
    target.angle3 = null;
    target.angle4 = null;
    target.angle5 = null;
    target.angle6 = null;
  }
}
