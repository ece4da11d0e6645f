/*
 * Shows one drawable in a zoomable view with a crop overlay, a horizontal list of eleven filtered
 * previews, and a dialog of brightness, contrast and saturation sliders. Tapping a preview makes
 * its bitmap current, and each slider change redraws currentBitmap through the matrix built from
 * all three bar positions. The bars exist only after the dialog's view is inflated, so
 * combinedMatrix relies on onCreateView having run. Toolbar clicks switch which of the list and
 * the crop overlay is visible.
 */
package com.pridefen.photoedit.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pridefen.common.ui.dialog.SimpleAlertDialog;
import com.pridefen.common.ui.dialog.SimpleAlertDialogFragment;
import com.pridefen.photoedit.R;
import com.pridefen.photoedit.adapter.PhotoEditAdapter;
import com.pridefen.photoedit.fliter.PhotoEditHelp;
import com.pridefen.photoedit.model.PhotoItem;
import com.pridefen.photoedit.util.BitmapUtils;
import com.pridefen.photoedit.view.CropImageView;
import com.pridefen.photoedit.view.imagezoom.ImageViewTouch;
import com.pridefen.photoedit.view.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditNewActivity extends FragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SimpleAlertDialog.ViewProvider, PhotoEditAdapter.OnItemClickListener {

	private ImageViewTouch mainImage;

	private RecyclerView recyclerView;

	private ImageView cancelButton;

	private ImageView cutButton;

	private ImageView deleteButton;

	private ImageView filterButton;

	private ImageView matrixButton;

	private ImageView saveButton;

	private SeekBar brightnessBar;

	private SeekBar contrastBar;

	private SeekBar saturationBar;

	private CropImageView cropView;

	private PhotoEditAdapter adapter;

	/**
	 * Source for every slider redraw. It is null until loadItems runs, so slider changes before
	 * then draw nothing, and it is replaced when a preview is tapped.
	 */
	private Bitmap currentBitmap;

	/**
	 * Same list instance the adapter holds, so loadItems adds to it and then calls
	 * notifyDataSetChanged instead of passing a new list.
	 */
	private List<PhotoItem> items;

	/**
	 * Height and width are taken from the first item in loadItems and are used as the size of
	 * every adjusted bitmap.
	 */
	private int bitmapHeight;

	private int bitmapWidth;

	private Handler handler = new Handler();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);
		initViews();
		// loadItems runs on the main thread through this handler about 100 ms after onCreate
		// returns, so the preview list and currentBitmap stay empty until then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadItems();
			}
		}, 100);
	}


	public void initViews() {

		mainImage = (ImageViewTouch) findViewById(R.id.image_center);
		cropView = (CropImageView) findViewById(R.id.image_view_crop);
		mainImage.setImageBitmap(BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.image)));
		mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		// Posted so the bitmap rect is read after the image view has been laid out. Ratio -1
		// selects free cropping, which starts the crop rect at half the image rect around its
		// centre.
		mainImage.post(new Runnable() {
			@Override
			public void run() {
				cropView.setCropRectWithRatio(mainImage.getBitmapRect(), -1);
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		items = new ArrayList<>();
		adapter = new PhotoEditAdapter(this, items);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

		initButtons();
	}

	public void initButtons() {

		deleteButton = (ImageView) findViewById(R.id.image_delete);
		saveButton = (ImageView) findViewById(R.id.image_save);
		cutButton = (ImageView) findViewById(R.id.image_cut);
		filterButton = (ImageView) findViewById(R.id.image_fliter);
		cancelButton = (ImageView) findViewById(R.id.image_cancel);
		matrixButton = (ImageView) findViewById(R.id.image_matrix);

		deleteButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		matrixButton.setOnClickListener(this);
	}

	/**
	 * Called from onCreateView with the inflated dialog layout. combinedMatrix reads the bars
	 * stored in these fields, so each new dialog view replaces them.
	 */
	public void initProgress( View view ) {

		brightnessBar = (SeekBar) view.findViewById(R.id.progressbar_brightness);
		contrastBar = (SeekBar) view.findViewById(R.id.progressbar_contrast_ratio);
		saturationBar = (SeekBar) view.findViewById(R.id.progressbar_saturation);

		brightnessBar.setOnSeekBarChangeListener(this);
		// Each bar spans 0..255 and starts at its neutral value. The listener is attached before setProgress, so
		// moving the bar there reaches onProgressChanged like a user change.
		brightnessBar.setMax(255);
		brightnessBar.setProgress(127);
		contrastBar.setOnSeekBarChangeListener(this);
		contrastBar.setMax(255);
		contrastBar.setProgress(64);
		saturationBar.setOnSeekBarChangeListener(this);
		saturationBar.setMax(255);
		saturationBar.setProgress(100);
	}

	public void loadItems() {

		// Index i picks both the filter passed to applyFilter and the title, so R.array.type needs
		// at least 11 entries. Each pass decodes the drawable afresh.
		for ( int i = 0; i < 11; i++ ) {
			PhotoItem photoItem = new PhotoItem();
			photoItem.setBitmap(PhotoEditHelp.applyFilter(BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.image)), i));
			photoItem.setTitle(getResources().getStringArray(R.array.type)[i]);
			items.add(photoItem);
		}
		adapter.notifyDataSetChanged();

		// The first item becomes the bitmap the sliders start from.
		currentBitmap = items.get(0).getBitmap();
		bitmapHeight = currentBitmap.getHeight();
		bitmapWidth = currentBitmap.getWidth();
	}

	public void showDialog() {
		SimpleAlertDialogFragment dialog = new SimpleAlertDialogFragment.Builder().setUseView(true).create();
		dialog.show(getSupportFragmentManager(), "dialog");
	}


	@Override
	public void onClick( View v ) {
		// Cut shows only the crop overlay and filter shows only the preview list. Cancel and
		// matrix hide both, and matrix then opens the slider dialog.
		int id = v.getId();
		if ( id == R.id.image_delete ) {

		} else if ( id == R.id.image_save ) {

		} else if ( id == R.id.image_cut ) {
			recyclerView.setVisibility(View.GONE);
			cropView.setVisibility(View.VISIBLE);
		} else if ( id == R.id.image_cancel ) {
			recyclerView.setVisibility(View.GONE);
			cropView.setVisibility(View.GONE);
		} else if ( id == R.id.image_fliter ) {
			cropView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else if ( id == R.id.image_matrix ) {
			recyclerView.setVisibility(View.GONE);
			cropView.setVisibility(View.GONE);
			showDialog();
		}
	}

	@Override
	public void onItemClick( View view, int position ) {

		// position indexes items directly. The tapped bitmap is shown unadjusted and becomes the
		// base for the next slider change.
		currentBitmap = items.get(position).getBitmap();
		mainImage.setImageBitmap(items.get(position).getBitmap());
	}


	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {

		// All three branches draw currentBitmap through combinedMatrix, so each redraw applies all
		// three bar positions, not only the bar that moved. fromUser is not checked, so
		// setProgress calls redraw too.
		int id = seekBar.getId();
		if ( id == R.id.progressbar_brightness ) {

			if ( null != currentBitmap ) {
				// A new ARGB_8888 bitmap is made per change. The source is drawn at 0,0 and the
				// paint's colour filter maps every pixel.
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				float gray = (float) (progress - 127);
				ColorMatrix updateBrightnessMatrix = new ColorMatrix(new float[] {
						1, 0, 0, 0, gray, 0, 1, 0, 0, gray, 0, 0, 1, 0, gray, 0, 0, 0, 1, 0 });
				Paint brightnessPaint = new Paint();
				brightnessPaint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix()));
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(currentBitmap, 0, 0, brightnessPaint);
				mainImage.setImageBitmap(bitmap);
			}

		} else if ( id == R.id.progressbar_contrast_ratio ) {

			if ( null != currentBitmap ) {
				Bitmap contrastBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				float contrast = (float) ((progress + 64) / 128.0);
				ColorMatrix updateContrastMatrix = new ColorMatrix(new float[] {
						contrast, 0, 0, 0, 0, 0, contrast, 0, 0, 0, 0, 0, contrast, 0, 0, 0, 0, 0, 1, 0 });
				Paint contrastPaint = new Paint();
				contrastPaint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix()));
				Canvas canvas = new Canvas(contrastBitmap);
				canvas.drawBitmap(currentBitmap, 0, 0, contrastPaint);
				mainImage.setImageBitmap(contrastBitmap);
			}


		} else if ( id == R.id.progressbar_saturation ) {

			if ( null != currentBitmap ) {
				Bitmap saturationBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				// Progress 0 gives grayscale and 100 gives the original colours. The starting
				// value 100 keeps them, 128 gives 1.28, and 255 gives 2.55.
				float saturation = (float) (progress / 100.0);
				ColorMatrix saturationMatrix = new ColorMatrix();
				saturationMatrix.setSaturation(saturation);
				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix()));
				Canvas canvas = new Canvas(saturationBitmap);
				canvas.drawBitmap(currentBitmap, 0, 0, paint);
				mainImage.setImageBitmap(saturationBitmap);
			}
		}
	}

	/**
	 * Builds brightness, then contrast, then saturation. postConcat applies each new matrix after
	 * the ones before, so a colour is offset, then scaled, then desaturated. The starting
	 * positions 127, 64 and 100 give offset 0, scale 1.0 and saturation 1.0, which leave colours
	 * unchanged.
	 */
	private ColorMatrix combinedMatrix() {
		// Offset added to R, G and B on the 0..255 scale: progress 0 gives -127, 127 gives 0 and
		// 255 gives +128.
		float gray = (float) (brightnessBar.getProgress() - 127);
		ColorMatrix matrix = new ColorMatrix(new float[] {
				1, 0, 0, 0, gray, 0, 1, 0, 0, gray, 0, 0, 1, 0, gray, 0, 0, 0, 1, 0 });
		// A scale with no offset, so colours stretch away from black: progress 0 gives 64/128 =
		// 0.5, 64 gives 1.0 and 255 gives 319/128, about 2.49.
		float contrast = (float) ((contrastBar.getProgress() + 64) / 128.0);
		matrix.postConcat(new ColorMatrix(new float[] {
				contrast, 0, 0, 0, 0, 0, contrast, 0, 0, 0, 0, 0, contrast, 0, 0, 0, 0, 0, 1, 0 }));
		ColorMatrix saturationMatrix = new ColorMatrix();
		saturationMatrix.setSaturation((float) (saturationBar.getProgress() / 100.0));
		matrix.postConcat(saturationMatrix);
		return matrix;
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar ) {

	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar ) {

	}


	@Override
	public View onCreateView( SimpleAlertDialog dialog, int which ) {

		// Inflated with no parent. Each call makes fresh bars, and initProgress sets them back to
		// their starting positions.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
		if ( null != dialogView ) {
			initProgress(dialogView);
		}
		return dialogView;
	}


}
