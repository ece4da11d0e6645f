/*
 * Shows local MP4 videos and JPEG/PNG images grouped into albums in a grid, lets the user pick one
 * item, and passes it on to a preview screen, a release screen or an external video player.
 * onCreate wires the views and calls loadMedia, which reads MediaStore on a background thread,
 * videos first and then images, into albumList. The thread then messages the main-thread handler,
 * which dismisses the progress dialog, builds the grid for currentAlbum and creates the album
 * popup. Grid picks arrive as MediaEvent over EventBus and are kept in the selected* fields that
 * the title-bar clicks read.
 */
package com.pridefen.cameratime.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import com.pridefen.cameratime.adapter.ImageGridAdapter;
import com.pridefen.cameratime.bean.AlbumModel;
import com.pridefen.cameratime.bean.EventCenter;
import com.pridefen.cameratime.bean.MediaEvent;
import com.pridefen.cameratime.bean.MediaModel;
import com.pridefen.cameratime.manager.ActivityManager2;
import com.pridefen.cameratime.utils.DateUtils;
import com.pridefen.cameratime.utils.ToastUtils;
import com.pridefen.cameratime.utils.NetworkUtils;
import com.pridefen.cameratime.widgets.NetworkImageView;
import com.pridefen.cameratime.widgets.AlbumPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.lxw.dtl.utils.ImageFileUtils;

/**
 * 媒体选择界面
 */
public class PhotoActivity extends BaseFragmentActivity implements View.OnClickListener, AlbumPopupWindow.AlbumSelectListener {


    /**
     * Made visible only by refreshGrid, once loading has produced a current album.
     */
    FrameLayout headerLayout;

    private RelativeLayout titleLayout;
    private ImageView leftImage;
    private TextView titleText;
    private ImageView rightImage;
    private NetworkImageView centerImage;//预览图
    private LinearLayout playLayout;
    private GridView gridView;
    private ProgressDialog progressDialog3;
    private int screenWidth;
    private AlbumPopupWindow albumPopup;
    /**
     * Written by the loader thread and read on the main thread only after the handler message. The
     * video album, if kept, is at index 0, followed by one album per image bucket in order of
     * first appearance.
     */
    ArrayList<AlbumModel> albumList = new ArrayList<AlbumModel>();
    private ImageGridAdapter adapter;
    /**
     * Reused buffer for the current album's paths when opening the preview; cleared before each
     * fill.
     */
    List<String> selectedpaths = new ArrayList<String>();
    private HashSet<String> pathSet = new HashSet<String>();
    private String selectedPath; //选择图片或视频路径
    private String selectedType; //选中的资源类型
    /**
     * Grid index reported by the last MediaEvent, forwarded to PreviewActivity as "position".
     */
    private int selectedPosition;//选中资源的位置
    /**
     * Album shown in the grid; stays null when no media was found, and then the grid and title are
     * left as initViews set them.
     */
    private AlbumModel currentAlbum; //当前相册
    /**
     * Set in onDestroy so a load finishing after the activity is gone does not touch the dismissed
     * dialog or the views.
     */
    private boolean destroyed;

    /**
     * 本地媒体加载完成的通知hander
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // removeCallbacksAndMessages in onDestroy drops only messages already queued; a loader
            // thread that ends later still posts, and this flag ignores that message.
            if (destroyed) {
                return;
            }
            progressDialog3.dismiss();
            refreshGrid();
            setupPopup();
        }

    };

    /**
     * Linear search by album id returning the first match or null, so grouping costs one scan of
     * albumList per image.
     */
    private AlbumModel findAlbum(List<AlbumModel> list, long id) {
        AlbumModel album = null;
        for (AlbumModel model : list) {
            if (model.getAlbum_id() == id) {
                album = model;
                break;
            }
        }
        return album;
    }

    /**
     * setup album popup layout
     */
    private void setupPopup() {
        // Popup is full width and a third of screenWidth tall, built over the current albumList.
        albumPopup = new AlbumPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth / 3, albumList,
                LayoutInflater.from(this).inflate(R.layout.list_dir, null));
        albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the window to full opacity whenever the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        albumPopup.setAlbumSelectListener(this);
    }

    /**
     * Holds one image cursor row so that all rows can be read first and grouped into albums
     * afterwards.
     */
    class ImageEntry {
        String path;
        String bucketName;
        long dateAdded;
        long id;
        long bucketId;

        public ImageEntry(String path, String bucketName, long dateAdded,
                          long id, long bucketId) {
            super();
            this.path = path;
            this.bucketName = bucketName;
            this.dateAdded = dateAdded;
            this.id = id;
            this.bucketId = bucketId;
        }
    }

    /**
     * Groups entries by bucketId, creating an album the first time a bucket is seen and appending
     * media in cursor order (newest first). Example: entries in buckets A, B, A give album A with
     * two items and album B with one.
     */
    private void addImages(List<ImageEntry> imageEntries) {
        for (ImageEntry e : imageEntries) {
            String path = e.path;
            AlbumModel album = findAlbum(albumList, e.bucketId);
            if (album == null) {
                album = new AlbumModel();
                album.setVideo(false);
                album.setAlbum_id(e.bucketId);
                album.setAlbum_name(e.bucketName);
                albumList.add(album);
            }
            // The first album touched here becomes current; loadVideos adds the video album
            // without setting currentAlbum, so the first image bucket wins over it.
            if (currentAlbum == null) {
                currentAlbum = album;
            }
            MediaModel media = new MediaModel();
            media.setPath(path);
            album.getData().add(media);
        }
        // Reached only when the entry list was empty; falls back to the first album, which is the
        // video album if it was kept.
        if (currentAlbum == null && albumList.size() > 0) {
            currentAlbum = albumList.get(0);
        }
    }

    /**
     * 刷新相册的显示
     */
    private void refreshGrid() {
        // With no album the title stays unclickable, so the popup can't be opened from it.
        if (currentAlbum != null) {
            titleText.setClickable(true);
            headerLayout.setVisibility(View.VISIBLE);
            titleText.setText(currentAlbum.getAlbum_name());
            // A new adapter is built for each refresh instead of updating the old one.
            adapter = new ImageGridAdapter(getApplicationContext(), currentAlbum,
                    R.layout.item_grid);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 从数据库加载视频
     */
    private void loadVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();

        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " desc";
        // Only rows whose MIME type is video/mp4, newest first.
        Cursor cursor = contentResolver.query(uri, null,
                MediaStore.Video.VideoColumns.MIME_TYPE + "=? ",
                new String[]{"video/mp4"}, sortOrder);
        // One album holding all MP4 videos; its id is a fixed literal, not a MediaStore bucket id.
        AlbumModel albumModel = new AlbumModel();
        albumModel.setVideo(true);
        albumModel.setAlbum_id(290);
        albumModel.setAlbum_name("all video");
        albumList.add(albumModel);
        while (cursor.moveToNext()) {
            // The Images and Video tables both take DATA from MediaColumns, so the Images constant
            // names the file-path column here too.
            String path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            long videoDuration = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION));
            // Keeps only paths ending in lowercase ".mp4" whose file still exists on disk; the
            // duration is formatted by DateUtils.
            if (path.endsWith(".mp4")) {
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                MediaModel media = new MediaModel();
                media.setPath(path);
                media.setTime(DateUtils.formatDuration(videoDuration));
                albumModel.getData().add(media);
            }
        }
        // An empty video album is dropped so the popup does not list it.
        if (albumModel.getData().size() == 0) {
            albumList.remove(albumModel);
        }
    }

    private void loadImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Images newest first, filtered on size and on the two MIME types bound below.
        Cursor cursor = contentResolver
                .query(uri,
                        null,
                        "_size>0 AND "
                                + MediaStore.Images.Media.MIME_TYPE +
                                "=? OR "
                                + MediaStore.Images.Media.MIME_TYPE +
                                "=? ",
                        new String[]{"image/jpeg", "image/png"},
                        "date_added DESC");

        if (cursor != null && cursor.getCount() > 0) {
            List<ImageEntry> imgEntries = new ArrayList<ImageEntry>();
            // A continue inside the do-while jumps to the moveToNext condition, so a row whose
            // file is missing is skipped and the loop still advances.
            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }

                String bucketName = cursor.getString(cursor
                        .getColumnIndexOrThrow("bucket_display_name"));

                long date = cursor.getLong(cursor
                        .getColumnIndexOrThrow("date_added"));

                long id = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                long bucketId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("bucket_id"));
                // Rows from the bucket named "DobbyVideo" are left out of every album.
                if (!"DobbyVideo".equals(bucketName)) {
                    imgEntries.add(new ImageEntry(path, bucketName, date, id,
                            bucketId));
                }

            } while (cursor.moveToNext());
            // Grouping runs only after the whole cursor is read; nothing is grouped when the query
            // returned no rows.
            addImages(imgEntries);
        }
    }

    /**
     * 加载本地媒体
     */
    private void loadMedia() {
        // When external storage is not mounted, nothing loads, no dialog is shown and the grid
        // stays empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            progressDialog3 = ProgressDialog.show(this, null, ToastUtils.getString(R.string.str_loading));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Videos must load first to keep the video album at index 0 of albumList.
                    loadVideos();
                    loadImages();
                    // The handler ignores the message's contents, so any message triggers the
                    // refresh.
                    handler.sendEmptyMessage(272);
                }
            }).start();
        }
    }


    @Override
    public void onAlbumSelected(AlbumModel album) {

        // Files deleted since loading are removed from the chosen album before its grid is
        // rebuilt.
        currentAlbum = album;
        removeMissingFiles();
        adapter = new ImageGridAdapter(getApplicationContext(), album,
                R.layout.item_grid);
        gridView.setAdapter(adapter);
        // One fixed literal id gets the localized gallery title, image buckets show their own
        // name, and the video album shows the localized all-video string.
        if (album.getAlbum_id() == 2080) {
            titleText.setText(ToastUtils.getString(R.string.local_gallary));
        } else if (!album.isVideo()) {
            titleText.setText(album.getAlbum_name());
        } else {
            titleText.setText(ToastUtils.getString(R.string.all_video));
        }
        albumPopup.dismiss();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.image_left:
                if (albumPopup != null && albumPopup.isShowing()) {
                    albumPopup.dismiss();
                }
                finish();
                break;
            case R.id.text_center:
                // albumPopup is created in the same handler message that makes the title
                // clickable, so the popup exists by the time this click can fire.
                albumPopup.showAsDropDown(titleLayout, 0, 0);
                break;
            case R.id.image_right:
                // With no network the tap does nothing and shows no message.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (TextUtils.isEmpty(selectedPath)) {
                        ToastUtils.showToast(R.string.str_please_select_image);
                    } else {
                        startActivity(new Intent(this, ReleaseActivity.class).putExtra("path", selectedPath).putExtra("type", selectedType));
                    }
                }
                break;
            case R.id.image_center:
                if (currentAlbum == null) {
                    break;
                }
                // Sends the count, every path of the current album, the selected type and the
                // selected index. Example: an album of 3 gives sum 3 and an array of 3 paths.
                selectedpaths.clear();
                for (MediaModel m : currentAlbum.getData()) {
                    selectedpaths.add(m.getPath());
                }
                startActivity(new Intent(this, PreviewActivity.class).putExtra("sum",
                        currentAlbum.getData().size())
                        .putExtra("array", selectedpaths.toArray(new String[currentAlbum.getData().size()]))
                        .putExtra("type", selectedType).putExtra("position", selectedPosition));
                break;
            case R.id.ll_play:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + selectedPath);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ActivityManager2.getInstance().addActivity(this);
        screenWidth = ToastUtils.getScreenHeight();
        // Registered before loading starts so grid selections and the close event reach this
        // activity; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        loadMedia();
    }

    private void initViews() {
        headerLayout = (FrameLayout) findViewById(R.id.header_layout);
        gridView = (GridView) findViewById(R.id.id_gridView);
        // The same 5dp value serves as grid padding and as horizontal and vertical spacing.
        final int spacing = ImageFileUtils.dpToPx(5);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        centerImage = (NetworkImageView) findViewById(R.id.image_center);
        leftImage = (ImageView) findViewById(R.id.image_left);
        rightImage = (ImageView) findViewById(R.id.image_right);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleText = (TextView) findViewById(R.id.text_center);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        centerImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.ll_play);
        playLayout.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so this must come after it to keep the title
        // inert until refreshGrid.
        titleText.setClickable(false);
    }

    private void removeMissingFiles() {
        if (currentAlbum != null) {
            // Walks backwards so removing an item never shifts an item not yet visited.
            for (int i = currentAlbum.getData().size() - 1; i >= 0; i--) {
                MediaModel image = currentAlbum.getData().get(i);
                File f = new File(image.getPath());
                if (!f.exists()) {
                    currentAlbum.getData().remove(image);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a load-complete message still waiting in the queue.
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
        releaseMemory();
    }

    @Subscribe
    public void onEventMainThread(final EventCenter event) {
        if (event == null)
            return;
        switch (event.getEventCode()) {
            // This literal event code closes the screen.
            case 301:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 事件触发
     */
    @Subscribe
    public void onEventMainThread(final MediaEvent event) {
        // Stores the latest grid pick for the confirm, preview and play actions, and shows it in
        // the center image.
        selectedType = event.type;
        selectedPath = event.path;
        selectedPosition = event.position;
        centerImage.loadUri(event.path);
        // type "2" marks a video
        if ("2".equals(event.type)) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }
    }

    private void releaseMemory() {
        if (gridView != null) {
            gridView.destroyDrawingCache();
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLocale();
        // Rebinds the visible cells on return, after updateLocale has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
