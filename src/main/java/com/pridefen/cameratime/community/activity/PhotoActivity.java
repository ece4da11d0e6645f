/*
 * Lets the user browse device media grouped into albums, preview a selection and pass it on to
 * publishing. onCreate reads releaseType, then loadMedia queries MediaStore on a pool thread:
 * images for "image", mp4 videos for "video" or "flush". That query fills albums and picks
 * currentAlbum. The worker then posts to loadHandler, which on the main thread dismisses the
 * progress dialog, shows currentAlbum in the grid and builds the AlbumPopup used to switch albums.
 * A MediaEvent arriving through EventBus records the selected path, type and position that the
 * preview, play and next buttons use.
 */
package com.pridefen.cameratime.community.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.ActivityStack;
import com.pridefen.cameratime.common.base.MyApplication;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.FileSizeUtils;
import com.pridefen.cameratime.common.utils.LocaleUtils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.widgets.AlbumPopup;
import com.pridefen.cameratime.common.widgets.glideview.NetworkImageView;
import com.pridefen.cameratime.community.adapter.MediaGridAdapter;
import com.pridefen.cameratime.community.bean.AlbumModel;
import com.pridefen.cameratime.community.bean.MediaEvent;
import com.pridefen.cameratime.community.bean.MediaModel;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.utility.core.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.lxw.dtl.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoActivity extends BaseFragmentActivity implements View.OnClickListener, AlbumPopup.OnAlbumSelectedListener {
	private GridView							gridView;
	private MediaGridAdapter					gridAdapter;
	private TextView							centerText;
	private RelativeLayout						titleLayout;
	private ImageView							leftImage;
	private ImageView							rightImage;
	private NetworkImageView					centerImage;
	private AlbumPopup							albumPopup;
	FrameLayout									headerLayout;
	private String								releaseType;
	private AlbumModel							currentAlbum;
	private String								mediaType;
	/**
	 * Path from the last MediaEvent. It stays null until one arrives, and the next button refuses
	 * to continue without it.
	 */
	private String								selectedPath;
	private LinearLayout						playLayout;
	private int									screenWidth;
	private ProgressDialog						loadingDialog;
	private int									selectedPosition;
	ArrayList<AlbumModel>						albums			= new ArrayList<>();
	List<String>								selectedPaths	= new ArrayList<>();

	private HashSet<String>						uniqueKeys		= new HashSet<>();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The message's what value is not inspected; any message triggers the refresh.
	 */
	private Handler	loadHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The load ends on a pool thread and can finish after the activity is destroyed. In
			// that case the views and the dialog are left untouched.
			if (isDestroyed()) {
				return;
			}
			loadingDialog.dismiss();
			/*
			 * 加载所有的图片
			 */
			refreshGrid();
			/*
			 * 初始化popupwindow
			 */
			showAlbumPopup();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);
		ActivityStack.getInstance().push(this);
		screenWidth = AppDialogs.getScreenHeight();

		// Must be registered before any MediaEvent can arrive. It is paired with unregister in
		// onDestroy.
		EventBus.getDefault().register(this);

		releaseType = getIntent().getStringExtra("releaseType");

		// The views must exist before loadMedia, because its completion writes to the grid and the
		// title.
		initViews();

		loadMedia();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
		LocaleUtils.applyLanguage(this);
		// Redraws the grid when returning from the preview or release screens. The adapter stays
		// null until the first load completes.
		if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
	}

	private void showAlbumPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		// The popup height is a third of the screenWidth field, which holds the value from
		// AppDialogs.getScreenHeight().
		albumPopup = new AlbumPopup(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 3, albums, contentView);
		albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window opacity when the popup closes.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		albumPopup.setOnAlbumSelectedListener(PhotoActivity.this);
	}

	private void refreshGrid() {
		// If no media was found, currentAlbum stays null. The grid then stays empty and the title
		// text stays unclickable, so the album popup cannot be opened.
		if (null != currentAlbum) {
			centerText.setClickable(true);

			headerLayout.setVisibility(View.VISIBLE);
			centerText.setText(currentAlbum.getAlbum_name());
			/*
			 * 加载所有的图片
			 */
			gridAdapter = new MediaGridAdapter(getApplicationContext(), currentAlbum, R.layout.item_grid);
			gridView.setAdapter(gridAdapter);
		}
	}

	/**
	 * Groups image rows by bucket id while keeping the query's newest-first order, so the newest
	 * image's bucket becomes currentAlbum. Example: rows from buckets 7, 3 and 7 give two albums,
	 * bucket 7 with two items and then bucket 3 with one.
	 */
	private void buildImageAlbums(List<ImageItem> list) {
		AlbumModel album;
		for (ImageItem item : list) {
			String path = item.path;
			album = findAlbumById(albums, item.bucketId);
			if (album == null) {
				album = new AlbumModel();
				album.setVideo(false);
				album.setAlbum_id(item.bucketId);
				album.setAlbum_name(item.bucketName);
				albums.add(album);
			}
			if (currentAlbum == null) {
				currentAlbum = album;
			}
			MediaModel media = new MediaModel();
			media.setPath(path);
			album.getData().add(media);
		}

		if (currentAlbum == null && albums.size() > 0) {
			currentAlbum = albums.get(0);
		}
	}

	/**
	 * Maps a bucket display name to its video album's media list, so loadVideos appends each row
	 * by name rather than by id.
	 */
	HashMap<String, List<MediaModel>>	albumMediaMap	= new HashMap<>();

	/**
	 * Linear scan by id. Returning null tells buildImageAlbums to create a new album.
	 */
	private AlbumModel findAlbumById(List<AlbumModel> albums, long album_id) {
		for (AlbumModel a : albums) {
			if (a.getAlbum_id() == album_id) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The most recently created video album, checked after each row so it can be dropped while it
	 * is still empty.
	 */
	AlbumModel	videoAlbum	= null;
	private void loadVideos() {
		// Selects only mp4 videos, newest first. The "mime_type=?" selection and its single
		// argument must stay in step.
		Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? ", new String[] { "video/mp4" },
				MediaStore.Video.Media.DATE_ADDED + " desc");
		if (cursor == null) return;
		if (cursor.getCount() > 0) {
			String name;
			long albumId = 0L;
			String path = "";
			long timev;
			cursor.moveToFirst();
			do {
				name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
				// A new album takes the _ID of the first video row seen for its name, not a bucket
				// id.
				albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				// Albums are keyed by display name, so two folders with the same name share one
				// album.
				if (!albumMediaMap.containsKey(name)) {
					videoAlbum = new AlbumModel();
					videoAlbum.setVideo(true);
					videoAlbum.setAlbum_id(albumId);
					videoAlbum.setAlbum_name(name);
					albums.add(videoAlbum);
					albumMediaMap.put(name, videoAlbum.getData());
				}

				path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

				timev = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				// 毫秒数
				if (path != null) {
					if (path.endsWith(".mp4")) {
						// 跳过已不存在的文件
						if (!new File(path).exists()) {
							// In a do-while, continue jumps to the moveToNext() condition. The row
							// is skipped, and so is the emptiness check below, without ending the
							// loop.
							continue;
						}
						MediaModel media = new MediaModel();
						media.setPath(path);
						media.setTime(FileSizeUtils.formatDuration(timev));
						albumMediaMap.get(name).add(media);
					}
					// If the newest album has received no playable row, it is removed from both
					// albums and the name map, so a later row with that name creates it again.
					if (videoAlbum.getData().size() == 0) {
						albums.remove(videoAlbum);
						albumMediaMap.remove(videoAlbum.getAlbum_name());
					}
				}
			} while (cursor.moveToNext());

			// The first album still in the list, the bucket of the newest kept video, becomes
			// current.
			if (currentAlbum == null && albums.size() > 0) {
				currentAlbum = albums.get(0);
			}
		}
	}

	private void loadImages() {
		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.SIZE + ">0" + " AND "
				+ MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? ", new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null && cursor.getCount() > 0) {
			List<ImageItem> list = new ArrayList<>();

			cursor.moveToFirst();
			do {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Rows whose file no longer exists are skipped; continue moves on to moveToNext().
				if (!new File(path).exists()) continue;
				String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
				long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				// 过滤指定目录下的文件
				if (!CameraState.getVideoFolderName().equals(bucketName)) {
					list.add(new ImageItem(path, bucketName, dateAdded, imageId, bucketId));
				}
			} while (cursor.moveToNext());

			buildImageAlbums(list);
		}
	}

	/**
	 * Holds one image row between the cursor pass and album building. Only path, bucketId and
	 * bucketName are read later.
	 */
	private class ImageItem {
		String	path;
		String	bucketName;
		long	dateAdded;
		long	imageId;
		long	bucketId;

		public ImageItem(String path, String bucketName, long dateAdded, long imageId, long bucketId) {
			super();
			this.path = path;
			this.bucketName = bucketName;
			this.dateAdded = dateAdded;
			this.imageId = imageId;
			this.bucketId = bucketId;
		}
	}

	private void loadMedia() {
		/*
		 * 判断SD卡是否可用
		 */
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		/*
		 * 显示进度条dialog
		 */
		loadingDialog = ProgressDialog.show(this, null, AppDialogs.getString2(R.string.str_loading));

		ThreadPoolManager.getInstance().execute(new Runnable() {
			/*
			 * 加载图片
			 */
			@Override
			public void run() {
				// releaseType comes straight from the intent. Any other value loads nothing but
				// still triggers the refresh message below.
				if (releaseType.equals("image")) {
					loadImages();
				} else if (releaseType.equals("video") || releaseType.equals("flush")) {
					loadVideos();
				}
				// Sent after either branch, or neither, so the dialog gets dismissed on the main
				// thread.
				loadHandler.sendEmptyMessage(0x110);
			}
		});
	}

	private void initViews() {
		headerLayout = (FrameLayout) findViewById(R.id.header_layout);
		gridView = (GridView) findViewById(R.id.id_gridView);
		// The padding and both spacings share one scaled value of 5, so the gaps at the edges
		// match the gaps between cells.
		int space = UiUtils.scaleInt(5);
		gridView.setPadding(space, space, space, space);
		gridView.setHorizontalSpacing(space);
		gridView.setVerticalSpacing(space);
		centerImage = (NetworkImageView) findViewById(R.id.image_center);
		centerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		centerImage.withPlaceholderResource(R.mipmap.grid_default);
		leftImage = (ImageView) findViewById(R.id.image_left);
		rightImage = (ImageView) findViewById(R.id.image_right);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		centerText = (TextView) findViewById(R.id.text_center);

		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		centerImage.setOnClickListener(this);
		centerText.setOnClickListener(this);
		playLayout = (LinearLayout) findViewById(R.id.ll_play);
		playLayout.setOnClickListener(this);

		// Kept unclickable until refreshGrid has an album to show, which stops the popup from
		// opening before it exists.
		centerText.setClickable(false);
	}

	private void removeMissingFiles() {
		if (currentAlbum != null) {
			// Walks backwards so that removing an entry does not shift the entries still to be
			// checked.
			for (int i = currentAlbum.getData().size() - 1; i >= 0; i--) {
				MediaModel media = currentAlbum.getData().get(i);
				File filePath = new File(media.getPath());
				if (!filePath.exists()) {
					// remove(Object) removes the first entry equal to media.
					currentAlbum.getData().remove(media);
				}
			}
		}
	}

	@Override
	public void onAlbumSelected(AlbumModel album) {
		this.currentAlbum = album;
		// Deleted files are pruned before the new adapter reads the album.
		removeMissingFiles();
		gridAdapter = new MediaGridAdapter(getApplicationContext(), album, R.layout.item_grid);
		gridView.setAdapter(gridAdapter);
		// An album whose id equals 2080 gets the local gallery string as its title. Every other
		// album, video or not, shows its own name.
		if (album.getAlbum_id() == 2080L) {
			centerText.setText(AppDialogs.getString2(R.string.local_gallary));
		} else {
			if (!album.isVideo()) {
				centerText.setText(album.getAlbum_name());
			} else {
				centerText.setText(album.getAlbum_name());
			}
		}
		albumPopup.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			// Closes the popup before finishing, so it is not left attached to a closing window.
			if (albumPopup != null && albumPopup.isShowing()) {
                albumPopup.dismiss();
            }
			finish();
			break;
		case R.id.text_center:
			if (albumPopup != null) {
                /*
                 * 第二个和第三个参数分别是x轴和y轴的偏移
                 */
                albumPopup.showAsDropDown(titleLayout, 0, 0);
            }
			break;
		case R.id.image_right:
			NetworkUtils.routeToPreferredNetwork(MyApplication.getAppContext());
			// With no connection the click does nothing and shows no message.
			if (NetworkUtils2.isConnected()) {
				// A selection from a MediaEvent is required before ReleaseActivity opens with the
				// path, type and releaseType.
				if (TextUtils.isEmpty(selectedPath)) {
					AppDialogs.showToastRes(R.string.str_please_select_image);
					return;
				}
				startActivity(new Intent(this, ReleaseActivity.class).putExtra("path", selectedPath).putExtra("type", mediaType)
						.putExtra("releaseType", releaseType));
			}
			break;
		case R.id.image_center:
			// Passes every path of the current album plus the selected index to the previewer. If
			// currentAlbum is still null, the exception is caught and nothing opens.
			try {
				selectedPaths.clear();
				for (MediaModel media : currentAlbum.getData()) {
					selectedPaths.add(media.getPath());
				}
				startActivity(new Intent(this, PreviewActivity.class).putExtra("sum", currentAlbum.getData().size())
						.putExtra("array", selectedPaths.toArray(new String[currentAlbum.getData().size()])).putExtra("type", mediaType)
						.putExtra("position", selectedPosition));
			} catch (Exception e) {

			}
			break;
		case R.id.ll_play:
			// Plays selectedPath. The play row is made visible only by a MediaEvent of type "2".
			ZOPlayVideoActivity.launch(this, selectedPath, "");
			break;
		}
	}

	/**
	 * Uses EventBus's default delivery on the posting thread, so the view updates below depend on
	 * the event being posted from the main thread.
	 */
	@Subscribe
	// EventBus订阅
	public void onEventMainThread(MediaEvent event) {
		mediaType = event.type;
		selectedPath = event.path;
		selectedPosition = event.position;
		centerImage.loadUrl(event.path);

		// Type "2" shows the play control; any other type hides it.
		if ("2".equals(event.type)) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放EventBus
		EventBus.getDefault().unregister(this);
		// Drops a pending load message, so handleMessage cannot run after destruction.
		loadHandler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		releaseMemory();
	}

	private void releaseMemory() {
		if (gridView != null) {
            gridView.destroyDrawingCache();
        }
		// Only requests a collection; the runtime may ignore it.
		Runtime.getRuntime().gc();
	}
}
