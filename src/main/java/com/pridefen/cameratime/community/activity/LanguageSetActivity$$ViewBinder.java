/*
 * Connects LanguageSetActivity's annotated view fields to the inflated layout and releases them
 * again. bind resolves each view by id, casts it to the field's declared type and stores it on the
 * target. Only the back button also gets a click listener, which forwards to back2CameraActivity.
 * unbind clears the same fifteen fields. Every lookup is required, so bind has to run after the
 * activity has set its content view.
 */
package com.pridefen.cameratime.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class LanguageSetActivity$$ViewBinder<T extends LanguageSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed the id. The same view is then reused for the cast and for the listener
    // instead of being looked up twice.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'back2CameraActivity'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener filters rapid repeated taps, so a quick double tap calls
    // back2CameraActivity once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back2CameraActivity();
      }
    });
    // The mode rows and check icons get no listener here; the activity attaches its own click
    // listener to the rows in setModeClickListeners.
    target.englishMode = finder.castView((View) finder.findRequiredView(source, R.id.english_mode, "field 'englishMode'"), R.id.english_mode, "field 'englishMode'");
    target.chinesMode = finder.castView((View) finder.findRequiredView(source, R.id.chines_mode, "field 'chinesMode'"), R.id.chines_mode, "field 'chinesMode'");
    target.japaneseMode = finder.castView((View) finder.findRequiredView(source, R.id.japanese_mode, "field 'japaneseMode'"), R.id.japanese_mode, "field 'japaneseMode'");
    target.koreanMode = finder.castView((View) finder.findRequiredView(source, R.id.korean_mode, "field 'koreanMode'"), R.id.korean_mode, "field 'koreanMode'");
    target.hongkongMode = finder.castView((View) finder.findRequiredView(source, R.id.hongkong_mode, "field 'hongkongMode'"), R.id.hongkong_mode, "field 'hongkongMode'");
    target.taiwanMode = finder.castView((View) finder.findRequiredView(source, R.id.taiwan_mode, "field 'taiwanMode'"), R.id.taiwan_mode, "field 'taiwanMode'");
    target.franceMode = finder.castView((View) finder.findRequiredView(source, R.id.france_mode, "field 'franceMode'"), R.id.france_mode, "field 'franceMode'");
    target.cEnglishIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_english, "field 'cEnglishIcon'"), R.id.v_english, "field 'cEnglishIcon'");
    target.cChinesIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_chines, "field 'cChinesIcon'"), R.id.v_chines, "field 'cChinesIcon'");
    target.cJapaneseIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_japanese, "field 'cJapaneseIcon'"), R.id.v_japanese, "field 'cJapaneseIcon'");
    target.cKoreanIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_korean, "field 'cKoreanIcon'"), R.id.v_korean, "field 'cKoreanIcon'");
    target.cHongkoneIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_hongkong, "field 'cHongkoneIcon'"), R.id.v_hongkong, "field 'cHongkoneIcon'");
    target.cTaiwanIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_taiwan, "field 'cTaiwanIcon'"), R.id.v_taiwan, "field 'cTaiwanIcon'");
    target.cFranceIcon = finder.castView((View) finder.findRequiredView(source, R.id.v_france, "field 'cFranceIcon'"), R.id.v_france, "field 'cFranceIcon'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound reference stops the destroyed activity from holding its views;
    // ButterKnife.unbind in the activity's onDestroy is what calls this.
    target.back = null;
    target.englishMode = null;
    target.chinesMode = null;
    target.japaneseMode = null;
    target.koreanMode = null;
    target.hongkongMode = null;
    target.taiwanMode = null;
    target.franceMode = null;
    target.cEnglishIcon = null;
    target.cChinesIcon = null;
    target.cJapaneseIcon = null;
    target.cKoreanIcon = null;
    target.cHongkoneIcon = null;
    target.cTaiwanIcon = null;
    target.cFranceIcon = null;
  }
}
