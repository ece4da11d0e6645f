/*
 * Attaches the fragment's views from the inflated layout to its fields and routes clicks to its
 * onClick method. bind looks up each id in the source view, casts it to the field's type and
 * stores it on the target. It gives the volume control and the five music entries a
 * DebouncingOnClickListener that calls target.onClick. The add-music container is bound without a
 * listener. unbind clears every field it set.
 */
package com.pridefen.cameratime.gcs.ui.fragment.videoEdit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridefen.cameratime.R;

public class VideoEditMusicFragment$$ViewBinder<T extends com.pridefen.cameratime.gcs.ui.fragment.videoEdit.VideoEditMusicFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description string when the id is missing from the layout,
    // so each id listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.volume_control, "field 'volumeControl' and method 'onClick'");
    target.volumeControl = finder.castView(view, R.id.volume_control, "field 'volumeControl'");
    // DebouncingOnClickListener drops rapid repeat clicks, and all five clickable views share one
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.music_none, "field 'musicNone' and method 'onClick'");
    target.musicNone = finder.castView(view, R.id.music_none, "field 'musicNone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.music_one, "field 'musicOne' and method 'onClick'");
    target.musicOne = finder.castView(view, R.id.music_one, "field 'musicOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.music_two, "field 'musicTwo' and method 'onClick'");
    target.musicTwo = finder.castView(view, R.id.music_two, "field 'musicTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.music_three, "field 'musicThree' and method 'onClick'");
    target.musicThree = finder.castView(view, R.id.music_three, "field 'musicThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.music_four, "field 'musicFour' and method 'onClick'");
    target.musicFour = finder.castView(view, R.id.music_four, "field 'musicFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // addMusicContent gets no click listener here; the fragment sets its own touch listener on it
    // in onResume.
    view = finder.findRequiredView(source, R.id.add_music_content, "field 'addMusicContent'");
    target.addMusicContent = finder.castView(view, R.id.add_music_content, "field 'addMusicContent'");
  }

  @Override
  public void unbind(T target) {
    // These are the seven fields assigned in bind; clearing them means the fragment no longer
    // holds views once its view is torn down through ButterKnife.unbind.
    target.volumeControl = null;
    target.musicNone = null;
    target.musicOne = null;
    target.musicTwo = null;
    target.musicThree = null;
    target.musicFour = null;
    target.addMusicContent = null;
  }
}
