package com.pridefen.cameratime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pridefen.photoedit.activity.PhotoEditNewActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job P1: the photo editor, which nothing in the app opens, started by its intent. It edits its
 * bundled picture: filters, crop frame, brightness/contrast/saturation. (Its save and delete
 * buttons do nothing in the code, and it has no rotate control.)
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {

    private static Bitmap shown(PhotoEditNewActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_center)).getDrawable()).getBitmap();
    }

    @Test
    public void filtersCropAndAdjustments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditNewActivity.class);
        ActivityController<PhotoEditNewActivity> controller = Robolectric.buildActivity(PhotoEditNewActivity.class, intent).setup();
        PhotoEditNewActivity editor = controller.get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);   // the filters are made 100 ms after start
        Bitmap original = shown(editor);

        editor.findViewById(R.id.image_fliter).performClick();
        RecyclerView filters = (RecyclerView) editor.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(View.VISIBLE, filters.getVisibility());
        assertEquals(11, filters.getAdapter().getItemCount());
        filters.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 2000, 200);
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_image).performClick();
        Bitmap filtered = shown(editor);
        assertNotSame(original, filtered);

        editor.findViewById(R.id.image_cut).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.image_view_crop).getVisibility());
        assertEquals(View.GONE, filters.getVisibility());

        editor.findViewById(R.id.image_matrix).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.progressbar_brightness, R.id.progressbar_contrast_ratio, R.id.progressbar_saturation}) {
            Bitmap before = shown(editor);
            SeekBar bar = (SeekBar) dialog.findViewById(id);
            bar.setProgress(200);
            Bitmap after = shown(editor);
            assertNotSame(before, after);
            assertEquals(filtered.getWidth(), after.getWidth());
        }
        editor.findViewById(R.id.image_cancel).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.image_view_crop).getVisibility());
        controller.pause().stop().destroy();
    }
}
