/*
 * Shows the tab's files as a thumbnailed list and lets the user open, download, delete and share
 * them. EventBus codes 2 and 8 decide which source is loaded. With isLocalMode true, the lists
 * come from paged camera HTTP requests. Otherwise they come from a scan of the phone directory on
 * a pool thread, and both paths end in refreshAdapter on the main thread. A single Handler is
 * where background work meets the UI: list scans, OSS progress and each step of the frame upload
 * post numbered messages to it. Sharing hashes the video, asks the server whether it is already
 * stored, uploads it whole or as extracted frames to OSS, then shows a share popup.
 */
package com.pridefen.cameratime.gcs.ui.fragment.gallery;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tonicartos.superslim.LayoutManager;
import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.activity.AnalyticsUtils;
import com.pridefen.cameratime.common.config.ApiEndpoints;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.net.ImagesCallback;
import com.pridefen.cameratime.common.net.RequestManager;
import com.pridefen.cameratime.common.net.StatusCallback;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.AssetUtil;
import com.pridefen.cameratime.common.utils.FileDateComparator;
import com.pridefen.cameratime.common.utils.FileSizeUtils;
import com.pridefen.cameratime.common.utils.ImageUtils;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.Md5Utils;
import com.pridefen.cameratime.common.utils.NetworkUtils2;
import com.pridefen.cameratime.common.utils.StorageUtils;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.common.utils.UserUtils;
import com.pridefen.cameratime.common.widgets.dialog.MaterialDialogBuilderL;
import com.pridefen.cameratime.community.activity.ZOPlayVideoActivity;
import com.pridefen.cameratime.community.bean.BaseCheckCallBack;
import com.pridefen.cameratime.community.bean.BaseResponse;
import com.pridefen.cameratime.community.bean.CheckCallBack;
import com.pridefen.cameratime.community.bean.DeepAddImage;
import com.pridefen.cameratime.community.bean.DownloadBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.community.bean.ImagesBean;
import com.pridefen.cameratime.community.bean.ResultCallback;
import com.pridefen.cameratime.community.fragment.VideoFrameExtractor;
import com.pridefen.cameratime.gcs.core.base.ThreadPoolManager;
import com.pridefen.cameratime.gcs.engine.SortOrder;
import com.pridefen.cameratime.gcs.engine.gallery.DownloadTaskManager;
import com.pridefen.cameratime.gcs.engine.gallery.GalleryManager;
import com.pridefen.cameratime.gcs.ui.activity.SmallpicActivity;
import com.pridefen.cameratime.gcs.ui.adapter.ImageListAdapter;
import com.pridefen.cameratime.gcs.ui.adapter.holder.CountItemViewHolder;
import com.pridefen.cameratime.gcs.ui.callback.SizeChangeListener;
import com.pridefen.cameratime.gcs.ui.callback.StateListener;
import com.pridefen.cameratime.gcs.ui.widgets.ShareSelectDialog;
import com.pridefen.cameratime.gcs.ui.widgets.UpgradeDialog;
import com.pridefen.cameratime.gcs.ui.widgets.VideoSharePop;
import com.pridefen.utility.core.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery tab for videos, or for photos when its "type" argument is "pic". In camera mode it lists
 * files from the camera's HTTP API, and in phone mode it lists local .mp4 (or .jpg) files. The
 * same four parallel lists (thumb, path, date, size) feed the adapter in both modes, and they must
 * stay index-aligned.
 */
public class VideoFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView and set to null by ButterKnife.unbind in onDestroyView,
     * which is why each later use checks it for null.
     */
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    private View rootView;
    private RecyclerView recyclerView;
    private LayoutManager layoutManager;
    /**
     * Shown when a load finds nothing (event 70, handler message 300) and hidden by events 3 and 4
     * and by message 400.
     */
    @Bind(R.id.ll_empty)
    LinearLayout llVideoEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    private ImageListAdapter imageAdapter;

    /**
     * Host activity, cast in onCreateView; its selected-path and selected-group maps are cleared
     * whenever the lists are rebuilt after a delete.
     */
    private SmallpicActivity smallpicActivity;
    /**
     * Set true by the local scan when any file with the tab's extension is found; reloadLocal
     * resets it before each scan.
     */
    public boolean hasVideoFile = false;

    /**
     * The four lists the adapter shows; entry i of each describes the same file, so they are
     * filled only from maps that share one key set.
     */
    private ArrayList<String> thumbList = new ArrayList<>();
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<String> dateList = new ArrayList<>();
    private ArrayList<String> sizeList = new ArrayList<>();
    /**
     * Per-file staging maps, keyed by the camera item's created value or the local file name; a
     * second item with the same key replaces the first.
     */
    private Map<String, String> pathMap = new HashMap<>();
    private Map<String, String> dateMap = new HashMap<>();
    private Map<String, String> thumbMap = new HashMap<>();
    private Map<String, String> sizeMap = new HashMap<>();
    /**
     * canRefresh and needsReload gate events 8 and 2 so each one reloads only after the other has
     * run: both start true, event 2 sets needsReload false and canRefresh true, and event 8 does
     * the reverse.
     */
    private boolean canRefresh = true;
    private boolean needsReload = true;
    /**
     * True after event 2 and false after event 8; when true, the list comes from the camera and
     * opening or sharing works on camera paths.
     */
    private boolean isLocalMode = false;
    /**
     * Set when a tapped video has to be downloaded first; the download-finished events 32 and 313
     * open the player once and then clear it.
     */
    private boolean pendingOpen = false;
    /**
     * Set from the "type" argument in onCreate; it picks photo or video URLs, directories, file
     * extension and download manager.
     */
    private boolean isPhoto = false;

    private ImageTaskStore downloadManager;

    /**
     * The running OSS upload, either the whole video or one frame; kept so cancelUpload and
     * onDestroyView can cancel it.
     */
    OSSAsyncTask uploadTask;
    /**
     * Progress dialog for the share upload, built lazily in showUploadDialog and reused;
     * cancelling it cancels the upload.
     */
    UpgradeDialog upgradeDialog;
    /**
     * Bucket, endpoint, object prefix and temporary credentials from the server check; both upload
     * paths read it before building an OSS client.
     */
    private CheckCallBack uploadParams;
    /**
     * Camera pages answered so far in the current fetch; handlePageData builds the lists when this
     * reaches the page total.
     */
    int finishedPageCount = 0;
    /**
     * Camera delete requests answered in the current batch.
     */
    int completedCount = 0;
    /**
     * Key of the single entry chosen for sharing, or null when none or more than one is chosen.
     */
    String selectedPath = "";
    /**
     * Choice from the share dialog: true takes the frame-extraction path and false uploads the
     * whole file; the retry button reads it again.
     */
    private boolean useMobileUpload;
    /**
     * Total megabytes of the last size list given to checkStorageAndSave; a call without sizes
     * adds this stored value to its own size.
     */
    private float selectedSizeMB = 0;
    /**
     * Last index picked in the delete-source dialog: 0 for camera, 1 for phone.
     */
    private int selectedOption = 0;
    /**
     * False while camera deletes are pending, which makes requestDelete return at once.
     */
    private boolean deleteEnabled = true;
    private File videoFile;
    /**
     * Set by cancelUpload and cancelAll; background steps check it so that a cancelled upload does
     * not go on or report failure.
     */
    private boolean uploadCancelled;
    /**
     * Path of the file being shared, used by both OSS upload paths and by frame extraction.
     */
    private String uploadFilePath = "";
    /**
     * Value the share dialog's listener passes along with its network choice.
     */
    private SortOrder shareTarget;
    private UploadTask uploadHelper = new UploadTask();
    /**
     * MD5 of the shared file, computed on a pool thread in startUpload; prefixed with A for
     * whole-video names and with AB for frame names.
     */
    String videoMd5 = "";
    private Gson gson = new Gson();
    /**
     * Upload-failed dialog, built once and shown again for each later failure.
     */
    MaterialDialog uploadFailDialog;

    /**
     * Runs on the main thread for every EventCenter posted on the default bus, including those
     * this fragment posts itself from its fetch callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter == null) return;
        int eventCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();

        switch (eventCode) {

            // Switch to camera listing; the reload runs only when needsReload is set, so repeated
            // code-2 events do not refetch.
            case 2:
                if (needsReload) {
                    clearLists();
                    // isRefresh false reuses the adapter when one already exists.
                    fetchVideoList(rootView, false);
                    canRefresh = true;
                    needsReload = false;
                }
                isLocalMode = true;
                break;
            // Switch to phone listing; clearAndReload scans the local directory, and canRefresh
            // blocks a repeat until event 2 has run.
            case 8:
                if (canRefresh) {
                    canRefresh = false;
                    needsReload = true;
                    clearAndReload();
                }
                isLocalMode = false;
                break;
            // Posted when the camera reports zero pages.
            case 70:
                if (llVideoEmpty != null) {
                    llVideoEmpty.setVisibility(View.VISIBLE);
                }
                break;
            // Posted once a camera page count arrives; code 4 is posted when a fetch or delete
            // fails.
            case 3:
                if (llVideoEmpty != null) {
                    llVideoEmpty.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (llVideoEmpty != null) {
                    llVideoEmpty.setVisibility(View.GONE);
                }
                break;
            // A download finished; data is a DownloadBean whose result is used as the path to
            // play.
            case 32: {
                DownloadBean pathString = (DownloadBean) data;
                String result = pathString.result;

                // Set back to true here; checkStorageAndSave shows its empty-selection toast only
                // while this is true.
                CameraState.isSoundEnabled = true;
                imageAdapter.notifyDataSetChanged();
                // Opens the player only when the download was started by a tap in openVideo and
                // the fragment is still attached.
                if (pendingOpen) {
                    if (isAdded()) {
                        ZOPlayVideoActivity.launch(getActivity(), result, "", AppDialogs.getString2(R.string.edit));
                    }
                }
                // Cleared even when no open was pending.
                pendingOpen = false;
                break;
            }
            // Same as event 32, but first passes the bean's ketTime and url to the adapter's
            // removeGroupIfUnselected.
            case 313: {
                DownloadBean pathString = (DownloadBean) data;
                imageAdapter.removeGroupIfUnselected(pathString.ketTime, pathString.url);
                String result = pathString.result;

                CameraState.isSoundEnabled = true;
                imageAdapter.notifyDataSetChanged();
                if (pendingOpen) {
                    if (isAdded()) {
                        ZOPlayVideoActivity.launch(getActivity(), result, "", AppDialogs.getString2(R.string.edit));
                    }
                }
                pendingOpen = false;
                break;
            }

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments, or any type other than "pic", mean the video tab.
        isPhoto = getArguments() != null && "pic".equals(getArguments().getString("type"));
        // Registered here and, if onDestroyView has unregistered it, again in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from container are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.small_pic_gallery, null);
        // Binding has to come before setupSwipeRefresh, which reads mSwipeLayout.
        ButterKnife.bind(this, rootView);
        // Lets loadLocalRunnable run again after an earlier view was destroyed.
        destroyed = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupSwipeRefresh(rootView);
        initRecyclerView(rootView);
        // The spinner shows until the first load, started by event 2 or 8, reaches refreshAdapter
        // or stops it.
        AppDialogs.startRefreshing(mSwipeLayout);

        // Hosting by any activity other than SmallpicActivity throws a ClassCastException here.
        smallpicActivity = (SmallpicActivity) getActivity();
        downloadManager = ImageTaskStore.getInstance(getActivity());


        return rootView;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_fragment_photo_gallery);

        layoutManager = new LayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * This scans the local video directory off the main thread. The lists are cleared first; the
     * scan's lists take their place when it is done.
     */
    private void reloadLocal() {
        clearLists();
        hasVideoFile = false;
        ThreadPoolManager.getInstance().executeCached(loadLocalRunnable);
    }

    /**
     * Loads the camera list: it requests page 1 to learn the page count, then requests every other
     * page at once and merges them in handlePageData. Example: totalPage 3 takes page 1 from this
     * response and sends separate requests for pages 2 and 3; whichever of the three answers last
     * builds the lists.
     */
    private void fetchVideoList(final View rootView, final boolean isRefresh) {
        // Routing can throw; any failure is printed and the request is still sent.
        try {
            NetworkUtils.routeToWifi(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restarts the count that handlePageData compares with the page total.
        finishedPageCount = 0;
        // The page number is appended to the list URL, so 1 gives the first page.
        String url = (isPhoto ? CameraState.listPhotosUrl : CameraState.listVideosUrl) + 1;
        // Tagging with this lets onRefresh and onDestroyView cancel all list requests by tag.
        OkHttpUtils.get().url(url).tag(this).build().execute(new ImagesCallback() {
            @Override
            public void onResponse(ImagesBean response, int id) {
                if (response != null) {
                    int totalPage = response.getTotalPage();
                    // Zero pages means the camera holds no file of this type.
                    if (totalPage != 0) {
                        EventBus.getDefault().post(new EventCenter(3));
                        handlePageData(response, totalPage, isRefresh);
                        for (int i = 2; i < totalPage + 1; i++) {
                            String url = (isPhoto ? CameraState.listPhotosUrl : CameraState.listVideosUrl) + i;
                            fetchPage(url, totalPage, rootView, isRefresh);
                        }
                    } else {
                        EventBus.getDefault().post(new EventCenter(70));
                        // Still sets the adapter over the lists, which the callers have already
                        // emptied.
                        refreshAdapter(true, isRefresh);
                    }
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Cancelled calls, such as those dropped by cancelTag, end without a message.
                if (!call.isCanceled()) {
                    AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.net_erro));
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }
                    EventBus.getDefault().post(new EventCenter(4));
                }

            }
        });

    }

    /**
     * Requests one further page; its answer is merged the same way as page 1.
     */
    private void fetchPage(String url, final int totalPage, View rootView, final boolean isRefresh) {
        OkHttpUtils.get().url(url).tag(this).build().execute(new ImagesCallback() {
            @Override
            public void onResponse(ImagesBean response, int id) {
                handlePageData(response, totalPage, isRefresh);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed page is not counted, so finishedPageCount stays below totalPage and the
                // lists are not built for this fetch.
                EventBus.getDefault().post(new EventCenter(4));
            }
        });
    }

    /**
     * Merges one page into the four maps and, on the last expected answer, turns them into sorted,
     * index-aligned lists. Pages may arrive in any order; only the count matters.
     */
    private void handlePageData(ImagesBean response, int totalPage, boolean isRefresh) {
        // Counted before the data check, so a page with no items still counts toward totalPage.
        finishedPageCount++;
        List<ImagesBean.DataEntity> data = response.getData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                String thumb = data.get(i).getThumb();
                String path = data.get(i).getPath();
                String created = data.get(i).getCreated();
                String size = data.get(i).getSize();
                // The raw created value stays the key; only the displayed date is formatted.
                String formatDate = StringUtils.formatDate(created);
                thumbMap.put(created, thumb);
                pathMap.put(created, path);
                dateMap.put(created, formatDate);
                sizeMap.put(created, size);
            }
            // Whichever page arrives last, regardless of its number, builds the lists.
            if (finishedPageCount == totalPage) {
                // Reset so the next fetch starts from zero.
                finishedPageCount = 0;
                // Each map holds the same keys and goes through the same sortMapByKey call, which
                // is what keeps entry i of every list on the same file.
                for (Map.Entry<String, String> entry : StringUtils.sortMapByKey(dateMap).entrySet()) {
                    dateList.add(entry.getValue());
                }
                for (Map.Entry<String, String> entry : StringUtils.sortMapByKey(thumbMap).entrySet()) {
                    thumbList.add(entry.getValue());
                }
                for (Map.Entry<String, String> entry : StringUtils.sortMapByKey(pathMap).entrySet()) {
                    pathList.add(entry.getValue());
                }
                for (Map.Entry<String, String> entry : StringUtils.sortMapByKey(sizeMap).entrySet()) {
                    sizeList.add(entry.getValue());
                }
                refreshAdapter(true, isRefresh);
            }
        }
    }

    /**
     * Puts the lists on screen. With isRefresh true, a new ImageListAdapter is always created;
     * with false, the existing one is kept and one is created only when none exists.
     */
    private void refreshAdapter(boolean fromLarge, boolean isRefresh) {
        if(isRefresh) {
            if (imageAdapter != null) {
                imageAdapter = null;
                imageAdapter = new ImageListAdapter(getActivity(),  !isPhoto, thumbList, pathList, dateList,sizeList, handler);
            }else if(imageAdapter == null){
                imageAdapter = new ImageListAdapter(getActivity(),  !isPhoto, thumbList, pathList, dateList,sizeList, handler);
            }
        }else {
            if (imageAdapter == null) {
                imageAdapter = new ImageListAdapter(getActivity(),  !isPhoto, thumbList, pathList, dateList,sizeList, handler);
            }
        }

        // The selection listener is set again on every call, whether the adapter is new or reused.
        imageAdapter.setSelectionListener(new ImageListAdapter.ImageSelectionListener() {
            @Override
            public void onOpenImage(CountItemViewHolder holder, int position, String localThumbPath, String localVideoPath, List<String> paths, List<String> names, List dateList) {
                // Only videos open (in the player).
                if (!isPhoto && paths != null && paths.size() != 0) {
                    // The size handed to openVideo is parsed from the entry at position in paths;
                    // openVideo compares it in megabytes with free storage.
                    float sizeValue = StringUtils.parseSizeValue(paths.get(position));
                    openVideo(localThumbPath, localVideoPath, sizeValue);
                }
            }

            @Override
            public void onItemLongPress(CountItemViewHolder holder, int position) {
            }
        });

        // While the views are unbound, the adapter is built but not attached.
        if (recyclerView != null && mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            recyclerView.setAdapter(imageAdapter);
        }
    }

    /**
     * Empties the four lists and the four staging maps; callers follow it with a load that refills
     * them.
     */
    public void clearLists() {
        thumbList.clear();
        pathList.clear();
        dateList.clear();
        sizeList.clear();
        thumbMap.clear();
        pathMap.clear();
        dateMap.clear();
        sizeMap.clear();
    }

    /**
     * This runs on a pool thread. It deletes leftover .temp files, removes the whole directory if
     * no .mp4 is present, builds thumbnails as needed and hands the lists over on the main thread.
     * It then reports the result to the handler: 400 when files exist, 200 when done, and 300 when
     * the directory is empty. Every loop checks destroyed so it can stop after the view is gone.
     */
    private Runnable loadLocalRunnable = new Runnable() {
        @Override
        public void run() {
            List<File> fileList = new ArrayList();
            // Built apart from the fragment's lists and handed to them on the main thread, so a
            // scan beside another one or beside the adapter changes nothing they hold.
            final ArrayList<String> thumbList = new ArrayList<>(), pathList = new ArrayList<>(),
                    dateList = new ArrayList<>(), sizeList = new ArrayList<>();
            Map<String, String> pathMap = new HashMap<>(), dateMap = new HashMap<>(),
                    thumbMap = new HashMap<>(), sizeMap = new HashMap<>();
            // Photos match .jpg and videos match .mp4; only such files get a row.
            String extension = isPhoto ? ".jpg" : ".mp4";
            // listFiles returns null when the directory is missing, and the null checks treat that
            // as empty.
            File localDirectory = new File(localDirectory());
            File[] subFiles = localDirectory.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                // First pass: delete leftover .temp files and note whether any wanted file exists.
                for (int j = 0; j < subFiles.length; j++) {
                    // Stops without posting anything once the view is destroyed.
                    if (destroyed) return;
                    String suffix = subFiles[j].getName();
                    if (suffix.trim().toLowerCase().endsWith(".temp")) {
                        AssetUtil.deleteFile(localDirectory() + "/" + suffix);
                    }
                    if (suffix.trim().toLowerCase().endsWith(extension)) {
                        hasVideoFile = true;
                    }
                }

            }
            // With no wanted file, the whole directory is removed, so the second listing below is
            // null and message 300 follows.
            if (!hasVideoFile) {
                AssetUtil.deleteDirectory(new File(localDirectory()));
            }
            // 得到本地视频list
            File[] files = localDirectory.listFiles();
            if (files != null && files.length != 0) {
                if (files.length > 0) {
                    // Hides the empty view as soon as files exist, before the slower thumbnail
                    // loop starts.
                    handler.sendEmptyMessage(400);
                }
                for (File file1 : files) {
                    // Only plain files are sorted; subdirectories are skipped.
                    if (file1.isFile()) {
                        fileList.add(file1);
                    }
                }
                // Ordered by FileDateComparator before the loop; the final row order comes from
                // sortMapByKey over the names.
                Collections.sort(fileList , new FileDateComparator());

                for (int i = 0; i < fileList.size(); i++) {
                    if (destroyed) return;
                    // Keys are file names, which are unique within one directory, so no entry
                    // replaces another.
                    String suffix = fileList.get(i).getName();
                    if (suffix.trim().toLowerCase().endsWith(extension)) {
                        String date = FileSizeUtils.formatTimestamp(fileList.get(i).lastModified());
                        String path = fileList.get(i).getAbsolutePath();
                        // Megabytes to one decimal: 5,000,000 bytes is 4.768 MB, times 10 is
                        // 47.68, rounded to 48, divided by 10 gives 4.8, shown later as 4.8M.
                        float size = (float) Math.round((float) fileList.get(i).length() / 1024 / 1024*10)/10;
                        // 生成缩略图
                        // A photo's name has no .mp4 to replace: the photo is its own thumbnail.
                        String str1 = localDirectory() + "/" + suffix.replace(".mp4", "_thumb.jpg");
                        File localfile = new File(str1);
                        // An existing video thumbnail is reused; otherwise one is made from the
                        // video at MINI_KIND size and saved in the video directory as
                        // name_thumb.jpg.
                        if (localfile.exists()) {
                            LogUtils.logDebug("缩略图已经存在");
                            thumbMap.put(suffix, localfile.getAbsolutePath());
                        } else {
                            Bitmap localBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                            File imgFile = ImageUtils.saveBitmap(localBitmap, CameraState.getVideoDirectory(), suffix.replace(".mp4", "_thumb.jpg"));
                            ImageUtils.recycleBitmap(localBitmap);
                            thumbMap.put(suffix, imgFile.getAbsolutePath());
                        }
                        pathMap.put(suffix, path);
                        dateMap.put(suffix, date);
                        sizeMap.put(suffix, size+"");
                    }
                }
                // All four maps have the same keys and the same sort, so the lists line up; each
                // loop stops if the view is destroyed.
                for (Map.Entry<String, String> date : StringUtils.sortMapByKey(dateMap).entrySet()) {
                    if (!destroyed) {
                        dateList.add(date.getValue());
                    } else {
                        return;
                    }
                }

                for (Map.Entry<String, String> thumb : StringUtils.sortMapByKey(thumbMap).entrySet()) {
                    if (!destroyed) {
                        thumbList.add(thumb.getValue());
                    } else {
                        return;
                    }
                }

                for (Map.Entry<String, String> path : StringUtils.sortMapByKey(pathMap).entrySet()) {
                    if (!destroyed) {
                        pathList.add(path.getValue());
                    } else {
                        return;
                    }
                }
                for (Map.Entry<String, String> size : StringUtils.sortMapByKey(sizeMap).entrySet()) {
                    if (!destroyed) {
                        // Local sizes get an M suffix here, while camera sizes are shown as the
                        // camera sent them.
                        sizeList.add(size.getValue()+"M");
                    } else {
                        return;
                    }
                }
                // The fragment's lists are only touched on the main thread. This post is queued
                // before message 200, so the lists are filled before refreshAdapter reads them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears first, so a scan that finishes after another one does not append
                        // to its rows.
                        clearLists();
                        VideoFragment.this.thumbList.addAll(thumbList);
                        VideoFragment.this.pathList.addAll(pathList);
                        VideoFragment.this.dateList.addAll(dateList);
                        VideoFragment.this.sizeList.addAll(sizeList);
                    }
                });
                handler.sendEmptyMessage(200);
            } else {
                // The directory is missing or was emptied.
                handler.sendEmptyMessage(300);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The frame path has started uploading; the text shows the "(<15M)" argument.
                case 802:
                    showUploadingText("(<15M)");
                    break;
                case 10001://上传网络错误
                    NetworkUtils.routeToPreferredNetwork(getActivity());
                    showUploadFailDialog();
                    // falls through to dismiss the progress dialog
                case 10000:
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                    break;
                case 99:
                    // arg1 is the amount done and arg2 the total: bytes for a whole-video upload,
                    // frame index and frame count for the frame path, or extraction progress.
                    updateUploadProgress(msg.arg1, msg.arg2);
                    break;
                case 102:
                    // Uploads the frame at uploadIndex; initOss and onImageUploaded send this once
                    // per frame.
                    uploadHelper.uploadCurrentImage();
                    break;
                case 103:
                    // All frames are stored; registers their names with the server.
                    uploadHelper.uploadImages();
                    break;
                case 100:
                    // The whole video is stored; asks for its share link.
                    requestShareLink();
                    break;
                case 200://得到本地视频列表
                    // New adapter over the freshly filled local lists.
                    refreshAdapter(false, true);
                    break;
                case 300://本地为空
                    refreshAdapter(false, true);
                    if(llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.VISIBLE);
                    }
                    break;
                case 400:
                    if(llVideoEmpty != null) {
                        llVideoEmpty.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择要打开的视频，判断本地和联网两种模式
     */
    private void openVideo(String thumbPath, String fileName,float size) {
        // Camera mode: play the phone's copy if it exists, otherwise download it first and let
        // event 32 or 313 open it.
        if (isLocalMode) {
            // 判断本地文件是否存在
            String s = StringUtils.getLastSegment(fileName);
            // Downloaded videos are stored under the video directory, named by the last segment of
            // the camera path.
            File file = new File(CameraState.getVideoDirectory() + "/" + s);
            if (!file.exists()) {

                // Set before the download is queued, so the finished event opens the player.
                pendingOpen = true;
                // One-entry map from thumbnail to video path, in the form checkStorageAndSave
                // expects.
                LinkedHashMap<String, String> savedPaths = new LinkedHashMap<>();
                savedPaths.put(thumbPath, fileName);
                // size and free space are both in megabytes, with 50 MB kept free. Example: 1000
                // MB free leaves 950, so a 960 MB video gets the storage-full dialog.
                if (size > ((StorageUtils.getExternalAvailableBytes() / 1024f / 1024f) - 50)) {
                    new MaterialDialogBuilderL(getActivity())
                            .content(R.string.phone_storage_full)
                            .cancelable(false)
                            .negativeText(R.string.Cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // No size list is passed, so the total stored by the last sized call is added
                    // to size.
                    checkStorageAndSave(savedPaths, null,size);
                }
                savedPaths.clear();
            } else {
                String startPath = file.getAbsolutePath();
                ZOPlayVideoActivity.launch(getActivity(), startPath, "", AppDialogs.getString2(R.string.edit));
                pendingOpen = false;
            }


        } else {
            // Phone mode: fileName is already a local path.
            ZOPlayVideoActivity.launch(getActivity(), fileName, "", AppDialogs.getString2(R.string.edit));
        }
    }


    /**
     * Sets the colours and the pull-to-refresh behaviour for both modes.
     */
    private void setupSwipeRefresh(final View rootView) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Camera mode refetches only when isWithinRequestInterval(3000) reports false;
                    // pending list requests are cancelled first so old pages cannot add to the new
                    // lists.
                    if (isLocalMode && !AppDialogs.isWithinRequestInterval(3000)) {
                        OkHttpUtils.getInstance().cancelTag(VideoFragment.this);
                        clearLists();
                        fetchVideoList(rootView, true);
                    } else {
                        // Phone mode always rescans; a camera pull that comes too soon after the
                        // last one just stops the spinner.
                        if (!isLocalMode) {
                            reloadLocal();
                        }
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                    }
                }
            });
        }
    }
    /**
     * Leaves multi-select, clears the per-group counts and redraws.
     */
    public void exitEditMode() {
        if (imageAdapter != null) {
            imageAdapter.setMultiSelect(false);
            imageAdapter.setSelectAll(true);
            imageAdapter.groupSelectedCounts.clear();
            imageAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Entry point for deleting the selected items; Wi-Fi routing happens before the checks.
     */
    public void requestDelete(LinkedHashMap<String, String> selectedPaths) {

        try {
            NetworkUtils.routeToWifi(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If there is no adapter yet, or a camera delete is still pending, nothing happens.
        if (imageAdapter == null || !deleteEnabled) return;
        if (selectedPaths.size() > 0) {
            showDeleteOptions(selectedPaths);
        } else {
            AppDialogs.showToast(AppDialogs.getString2(R.string.delete_info_empty_video));
        }
    }

    /**
     * Asks where to delete from, with the first option checked. Two checks delete from both
     * places, none deletes nothing, and one check picks camera (0) or phone (1).
     */
    private void showDeleteOptions(final LinkedHashMap<String, String> selectedPaths) {
        new MaterialDialogBuilderL(getActivity())
                .items(R.array.deletepicfromwhere)
                .itemsCallbackMultiChoice(new Integer[]{0}, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        if (which.length == 2) {
                            LogUtils.logDebug("全部删除");

                            deleteSelectedItems(selectedPaths, true, true);
                        } else if (which.length == 0) {

                            LogUtils.logDebug("未删除");
                        } else {
                            // With one check, the loop leaves that index in selectedOption.
                            for (int i = 0; i < which.length; i++) {
                                selectedOption = which[i];
                            }
                            if (selectedOption == 0) {
                                LogUtils.logDebug("飞机删除");
                                deleteSelectedItems(selectedPaths, true, false);
                            } else if (selectedOption == 1) {
                                LogUtils.logDebug("手机删除");
                                deleteSelectedItems(selectedPaths, false, true);
                            }
                        }

                        return true;
                    }
                })
                .positiveText(R.string.Sure)
                .negativeText(R.string.Cancel)
                .show();
    }

    /**
     * Takes the last path segment of each selected value as the camera file name and removes the
     * item from GalleryManager before deleting.
     */
    private void deleteSelectedItems(final LinkedHashMap<String, String> selectedPaths, final boolean fromFlier, boolean fromPhone) {

        ArrayList<String> deletingNames = new ArrayList<>();

        for (String date : selectedPaths.keySet()) {
            String videoUrl = selectedPaths.get(date);
            String finalPathSegment = StringUtils.getLastSegment(videoUrl);
            deletingNames.add(finalPathSegment);

            GalleryManager.getInstance().removeItem(selectedPaths.get(date));
        }
        deleteItems(deletingNames, selectedPaths, fromFlier, fromPhone);

    }
    /**
     * Each name is deleted on the camera with its own request. The lists are reloaded only when
     * the number of responses equals names.size(). If any request fails, that count is never
     * reached; the next batch resets completedCount.
     */
    private void deleteItems(final ArrayList<String> names, final LinkedHashMap<String, String> selectedPaths, final boolean fromFlier, boolean fromPhone) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(true);
            mSwipeLayout.setRefreshing(true);
        }
        // All requests go out together; completedCount counts answers from any of them.
        if (fromFlier) {
            deleteEnabled = false;
            completedCount = 0;
            for (String name : names) {
                String url = (isPhoto ? CameraState.deletePhotoUrl : CameraState.deleteVideoUrl) + name;
                OkHttpUtils.get().url(url).build().execute(new ImagesCallback() {
                    @Override
                    public void onResponse(ImagesBean response, int id) {
                        completedCount++;
                        // Example: three names finish on the third response, which reloads from
                        // the camera and resets the selection state.
                        if (completedCount == names.size()) {

                            reloadAfterDelete();
                            completedCount = 0;
                            names.clear();
                            finishDelete(selectedPaths);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failed delete stops the spinner and allows new deletes.
                        EventBus.getDefault().post(new EventCenter(4));
                        if(mSwipeLayout!= null) mSwipeLayout.setRefreshing(false);
                        deleteEnabled = true;
                    }
                });
            }
        }
        // Phone files are moved right away, without waiting for the camera answers.
        if (fromPhone) {
            // With fromFlier true, deleteFromDisk leaves the reload to the camera completion.
            deleteFromDisk(selectedPaths, fromFlier);
        }
    }

    /**
     * Clears the selection map passed in and gives the adapter a listener that unselects its
     * toolbar and sets the cancel button's text.
     */
    private void finishDelete(LinkedHashMap<String, String> selectedPaths) {
        selectedPaths.clear();
        imageAdapter.notifyDataSetChanged();
        imageAdapter.setActionListener(new ImageListAdapter.ImageActionListener() {

            @Override
            public void onViewsReady(View toolBar, View controlBar) {
                toolBar.setSelected(false);
            }

            @Override
            public void onButtonReady(View cancelView) {
                TextView cancelTv = (TextView) cancelView;
                cancelTv.setText(R.string.Cancel);
            }
        });
    }

    /**
     * Clears every list, the activity's selection maps and multi-select, then fetches the camera
     * list as a refresh; it does nothing before the adapter exists.
     */
    public void reloadAfterDelete() {
        try {
            NetworkUtils.routeToWifi(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageAdapter != null) {
            deleteEnabled = true;
            thumbList.clear();
            pathList.clear();
            dateList.clear();
            smallpicActivity.getSelectedPathMap().clear();
            smallpicActivity.getSelectedGroupMap().clear();
            thumbMap.clear();
            pathMap.clear();
            dateMap.clear();
            sizeList.clear();
            sizeMap.clear();
            imageAdapter.setMultiSelect(false);
            // Swipe is disabled while the fetch runs and re-enabled by the delayed task after 3
            // seconds, whether or not the fetch has finished.
            fetchVideoList(rootView, true);
            if (mSwipeLayout != null) {
                mSwipeLayout.setEnabled(false);
                mSwipeLayout.setRefreshing(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                            mSwipeLayout.setEnabled(true);
                        }
                    }
                }, 3000);
            }
        }

    }

    /**
     * Phone-mode delete behind a confirmation dialog; the work itself is done in deleteLocalFiles.
     */
    public void confirmDelete(final LinkedHashMap<String, String> selectedPaths) {
        if (imageAdapter == null) {
            return;
        }
        final LinkedHashMap<String, String> selectedPaths1 = selectedPaths;
        if (selectedPaths.size() > 0) {
            new MaterialDialogBuilderL(getActivity())
                    .cancelable(false)
                    .content(R.string.delete_info_video)
                    .positiveText(R.string.Sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            deleteLocalFiles(selectedPaths1);
                        }
                    })
                    .negativeText(R.string.Cancel)
                    .show();
        } else {
            AppDialogs.showToast(AppDialogs.getString2(R.string.delete_info_empty_video));
        }
    }

    /**
     * Passes the selection's keys and values to AssetUtil.moveFiles as two lists in the same
     * order, then clears the selection and rescans the phone directory.
     */
    private void deleteLocalFiles(LinkedHashMap<String, String> selectedPaths) {
        final ArrayList<String> savedDeletePaths = new ArrayList();
        ArrayList<String> savedNames = new ArrayList();
        for (String date : selectedPaths.keySet()) {
            savedNames.add(selectedPaths.get(date));
            savedDeletePaths.add(date);
        }
        AssetUtil.moveFiles(savedDeletePaths, savedNames, false);
        selectedPaths.clear();
        clearAndReload();
    }

    /**
     * Keys and values are each cut to their last segment and placed in this tab's local directory
     * before moveFiles.
     */
    private void deleteFromDisk(LinkedHashMap<String, String> deletePaths, boolean fromFlier) {
        ArrayList<String> savedDeletePaths = new ArrayList();
        ArrayList<String> savedNames = new ArrayList();
        for (String date : deletePaths.keySet()) {
            String name = StringUtils.getLastSegment(deletePaths.get(date));
            String name2 = StringUtils.getLastSegment(date);
            savedDeletePaths.add(localDirectory() + "/" + name2);
            savedNames.add(localDirectory() + "/" + name);
        }
        AssetUtil.moveFiles(savedDeletePaths, savedNames, false);
        deletePaths.clear();
        // Phone-only deletes reload here; combined deletes reload when the camera finishes.
        if (!fromFlier) {
            reloadAfterDelete();
        }
    }



    /**
     * Drops every list and selection, rescans the phone directory and hides the spinner two
     * seconds later.
     */
    public void clearAndReload() {
        thumbList.clear();//存储缩略图的List
        pathList.clear();//存储的路径List
        dateList.clear();//时间的List
        thumbMap.clear();
        pathMap.clear();
        dateMap.clear();
        sizeList.clear();
        sizeMap.clear();

        smallpicActivity.getSelectedPathMap().clear();//smallpic页面存储的当前被选择的路径
        smallpicActivity.getSelectedGroupMap().clear();//smallpic页面存储的当前被选择的名称
        reloadLocal();//刷新当前的本地图库的显示
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeLayout != null) {
                        mSwipeLayout.setRefreshing(false);
                    }
                }
            }, 2000);
        }
    }


    /**
     * Queues downloads for savedPaths when space allows. savedSizes are summed into
     * selectedSizeMB, and free space is measured in MB with 50 MB held back. Example: sizes
     * summing to 300 plus size 0, against 320 MB free, exceed 270, so the storage dialog shows.
     */
    public void checkStorageAndSave(LinkedHashMap<String, String> savedPaths, @Nullable ArrayList<String> savedSizes, float size) {
        if (imageAdapter == null) return;
        try {
            NetworkUtils.routeToWifi(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }



        if (savedSizes != null) {
            selectedSizeMB = 0;
            Iterator iterator = savedSizes.iterator();
            while (iterator.hasNext()) {
                selectedSizeMB += StringUtils.parseSizeValue((String) iterator.next());
            }
        }
        float externalAvailableBytes = (StorageUtils.getExternalAvailableBytes() / 1024f / 1024f);

        if (selectedSizeMB + size > (externalAvailableBytes - 50) && savedPaths.size() > 0) {
            new MaterialDialogBuilderL(getActivity())
                    .content(R.string.phone_storage_full)
                    .cancelable(false)
                    .negativeText(R.string.Cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (savedPaths.size() > 0) {

            ImageTaskStore instance = ImageTaskStore.getInstance(getActivity());
            // Photos and videos go to different managers; both take the path map.
            if (isPhoto) {
                DownloadTaskManager.getInstance().syncDownloads(getActivity(), savedPaths);
            } else {
                GalleryManager.getInstance().downloadItems(getActivity(), savedPaths);
            }
            // An empty ImageTaskStore queue after queuing gives the already-downloaded toast.
            if ((isPhoto ? instance.getModels() : instance.getTasks()).size() > 0) {
                imageAdapter.notifyDataSetChanged();
            } else {
                AppDialogs.showToast(AppDialogs.getString2(R.string.file_has_downloaded));
            }
        } else if (CameraState.isSoundEnabled) {
            AppDialogs.showToast(AppDialogs.getString2(R.string.load_info_empty_video));
        }
    }

    /** The phone's folder of this tab's files. */
    private String localDirectory() {
        return isPhoto ? CameraState.getPhotoDirectory() : CameraState.getVideoDirectory();
    }

    /**
     * Set in onDestroyView and cleared in onCreateView; loadLocalRunnable checks it between files
     * and returns early.
     */
    private boolean destroyed = false;

    /**
     * The order matters: first flag the pool thread, then drop queued handler work so that no list
     * or progress message runs after the views are unbound, then unbind, unregister, and cancel
     * tagged list requests and any OSS upload.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);

        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }


    /**
     * Same as checkShareable.
     */
    public void shareVideo(LinkedHashMap<String, String> selectedPaths) {
        checkShareable(selectedPaths);
    }

    /**
     * Sharing needs exactly one selection, a logged-in user (status 1) and a local file of at most
     * 150 MB, which is 157,286,400 bytes.
     */
    public void checkShareable(LinkedHashMap<String, String> selectedPaths) {
        if (imageAdapter == null) return;

        if (selectedPaths.size() == 0) {
            selectedPath = null;
            AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.video_share_no_select));
        } else if (selectedPaths.keySet().size() == 1) {
            for (String date : selectedPaths.keySet()) {
                selectedPath = date;
                // Camera mode: both the file and selectedPath point into the phone's video
                // directory by last segment, so the video must already be downloaded.
                if (isLocalMode) {
                    uploadFilePath = CameraState.getVideoDirectory() + "/" + StringUtils.getLastSegment(selectedPaths.get(selectedPath));
                    selectedPath = CameraState.getVideoDirectory() + "/" + StringUtils.getLastSegment(selectedPath);

                    videoFile = new File(uploadFilePath);
                } else {
                    // Phone mode: the value is the local path.
                    uploadFilePath = selectedPaths.get(selectedPath);
                    videoFile = new File(uploadFilePath);
                }
            }
            try {
                NetworkUtils.routeToPreferredNetwork(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a 160 MB file is 167,772,160 bytes, which is over the limit, so it gets the
            // size toast.
            if (videoFile.exists() && videoFile.length() <= 150 * 1024 * 1024) {
                if (UserUtils.getUserStatus() == 1) {
                    ShareSelectDialog dialog = new ShareSelectDialog(getActivity());
                    dialog.setFileSize(videoFile.length());
                    dialog.setStateListener(new StateListener() {
                        @Override
                        public void onStateChanged(boolean useMobileNet, SortOrder enhanceType) {
                            // Dialog result: the enhance choice is kept, and the network choice
                            // starts the flow.
                            shareTarget = enhanceType;
                            startUploadFlow(useMobileNet);
                        }
                    });
                    dialog.show();
                } else {
                    AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
                }
            } else if (videoFile.exists() && videoFile.length() > 150 * 1024 * 1024) {
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.v_upload_100_limit));
            } else if (!videoFile.exists()) {
                // A camera item must be downloaded before it can be shared.
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.video_share_download_first));
            }
        } else {
            selectedPath = null;
            AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.video_share_only_one));
        }
    }

    /**
     * Stores the network choice for later retries and dialog text, then requires user status 1.
     */
    private void startUploadFlow(boolean useMobileNet) {
        try {
            NetworkUtils.routeToPreferredNetwork(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        useMobileUpload = useMobileNet;
        int userStatus = UserUtils.getUserStatus();
        if (userStatus == 1) {
            // network type 2 asks for confirmation before uploading
            if (com.pridefen.cameratime.common.utils.NetworkUtils.getNetworkType(getActivity()) == 2) {
                showMobileNetTips(useMobileNet);
            } else {
                startUpload(useMobileNet);
            }
        } else {
            AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
        }
    }

    /**
     * Built once. Its retry button clears uploadCancelled, shows the progress dialog again and
     * resumes: the frame path retries the frame at uploadIndex, and the whole-file path restarts
     * uploadToOss with the stored credentials.
     */
    private void showUploadFailDialog() {
        if (uploadFailDialog == null) {
            uploadFailDialog = new MaterialDialogBuilderL(getActivity())
                    .canceledOnTouchOutside(false)
                    .customView(R.layout.dialog_upload_fail, true)
                    .positiveText(R.string.Cancel)
                    .negativeText(R.string.upload_again)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            uploadCancelled = false;
                            if (upgradeDialog != null) {
                                upgradeDialog.show();
                            }
                            if (useMobileUpload) {
                                uploadHelper.uploadCurrentImage();
                            } else {
                                uploadToOss();
                            }
                        }
                    })
                    .build();
        }
        uploadFailDialog.show();
    }

    /**
     * Runs only when online: shows progress, hashes the file on a pool thread and asks the server
     * which upload is needed. The cancel check after hashing stops a cancelled share before any
     * request is sent.
     */
    private void startUpload(final boolean useMobileNet) {
        if (NetworkUtils2.isOnline()) {
            uploadCancelled = false;
            showUploadDialog();
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    videoMd5 = Md5Utils.fileMd5(videoFile);
                    if (uploadCancelled) {
                        return;
                    }
                    if (useMobileNet) {
                        // The frame path queries checkDragUrl; the whole-file path queries
                        // videoUrl.
                        uploadHelper.resetAndQuery();
                    } else {
                        queryUploadParams();
                    }
                }
            });
        }
    }

    /**
     * Asks the server about A plus the MD5; handleUploadCheck then decides between sharing at once
     * and uploading. The request is tagged with the fragment so cancelUpload can drop it.
     */
    private void queryUploadParams() {
        if (NetworkUtils2.isOnline()) {
        String url = ApiEndpoints.videoUrl;
        HashMap<String, String> params = new HashMap<>();
        params.put("filename", "A" + videoMd5);

        RequestManager.getInstance().post(url, this, params, new StatusCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleUploadCheck((String) response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
                AppDialogs.showToast(AppDialogs.getString2(R.string.conn_timeout));
            }
        });
        }

    }

    /**
     * Uploads the whole video to OSS under objectname/A<md5>.mp4 with the credentials from
     * uploadParams. Progress arrives on an SDK thread and is sent to the handler as message 99.
     */
    private void uploadToOss() {

        // When offline, it sends 10001 for the fail dialog; the upload is still attempted.
        if (!NetworkUtils2.isOnline()) {
            handler.sendEmptyMessage(10001);
        }

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                uploadParams.getKeyid(), uploadParams.getKeysecret(), uploadParams.getKeytoken());
        OSS oss = new OSSClient(getActivity().getApplicationContext(), uploadParams.getEndpoint(), credentialProvider, new ClientConfiguration());

        PutObjectRequest put = new PutObjectRequest(uploadParams.getBucketname(), uploadParams.getObjectname() + "/" + "A" + videoMd5 + ".mp4", uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Byte counts are cast to int; the 150 MB limit, 157,286,400 bytes, stays well
                // under Integer.MAX_VALUE.
                Message message = Message.obtain(handler, 99, (int) currentSize, (int) totalSize);
                message.sendToTarget();
            }
        });

        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                onUploadSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                onUploadFailure(request, clientExcepion, serviceException);
            }

            public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                String result2 = result.getServerCallbackReturnBody();
                Log.e("PutObject", "UploadSuccess");
                Log.e("result2", "result2==" + result2);
                handler.sendEmptyMessage(100);
            }

            public void onUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // A failure that comes after a cancel does not show the fail dialog.
                if (!uploadCancelled) {
                    NetworkUtils2.isOnline();
                    handler.sendEmptyMessage(10001);
                }
            }
        });
    }

    /**
     * Asks for the share link of the stored video; the answer goes to showShareDialog, and an
     * error only closes the progress dialog.
     */
    private void requestShareLink() {
        if(NetworkUtils2.isOnline()){
            String url = ApiEndpoints.setVideo2Url;
        HashMap<String, String> params = new HashMap<>();
        params.put("filename", "A" + videoMd5);
        LogUtils.logError("AupVideoMD5","upVideoMD5" + videoMd5);

        RequestManager.getInstance().post(url, this, params, new StatusCallback() {
            @Override
            public void onResponse(Object response, int id) {
                showShareDialog((String) response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
            }
        });
        }
    }

    /**
     * Closes the progress dialog, then acts on status: 1 opens the share popup, 0 and 219 show a
     * toast, and any other status does nothing. A JSON error is printed and nothing is shown.
     */
    private void showShareDialog(String msg) {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
        LogUtils.logError("img_video_url", "img_video_url=" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int status = jsonObject.getInt("status");
            String img = null;
            String videoUrl = null;
            if (status == 1) {
                img = jsonObject.getString("img");
                videoUrl = jsonObject.getString("video");
                // The language code is sent one higher: code 0 gives "&lan=1".
                videoUrl = videoUrl + "&lan=" + (UserUtils.getLanguageCode("language") + 1);
                VideoSharePop dragSharePop = new VideoSharePop(getActivity(), videoUrl, img, false, "A" + videoMd5);
                dragSharePop.show();
            } else if (status == 0) {
                AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));
            } else if (status == 219) {
                AppDialogs.showToast(AppDialogs.getString2(R.string.unlogin_please_login));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Server answer for the whole-video check. Status 1 means the file is already stored and is
     * shared at once; 0 means upload it with the returned credentials; 601, an invalid session and
     * 219 close the dialog, the session case also logging out and both latter cases showing a
     * message.
     */
    private void handleUploadCheck(String response) {
        try {
            uploadParams = gson.fromJson(response, CheckCallBack.class);

            int state = uploadParams.getStatus();
            LogUtils.logError("getUpParamsState", "getUpParamsState==" + state);

            if (state == 1) {
                upgradeDialog.dismiss();
                JSONObject jsonObject = new JSONObject(response);
                String img = jsonObject.getString("img");
                String videoUrl = jsonObject.getString("video");
                videoUrl = videoUrl + "&lan=" + (UserUtils.getLanguageCode("language") + 1);
                VideoSharePop dragSharePop = new VideoSharePop(getActivity(), videoUrl, img, false, "A" + videoMd5);
                dragSharePop.show();
            } else if (state == 0) {
                uploadParams = gson.fromJson(response, CheckCallBack.class);
                uploadToOss();
            } else if (state == 601) {
                LogUtils.logError("没有文件名", "没有文件名");
                upgradeDialog.dismiss();
            } else if (UserUtils.isSessionInvalidCode(state)) {
                upgradeDialog.dismiss();
                UserUtils.logout();
                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));
            } else if (219 == state) {
                upgradeDialog.dismiss();
                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mobile-data warning; only the upload button goes on, and Cancel just closes the dialog.
     */
    private void showMobileNetTips(final boolean useMobileMet) {
        new MaterialDialogBuilderL(smallpicActivity)
                .content(R.string.video_share_mobile_net_tips)
                .cancelable(false)
                .positiveText(R.string.video_share_upload)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startUpload(useMobileMet);
                    }
                })
                .negativeText(R.string.Cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Unlike exitEditMode, this turns select-all on before leaving multi-select; both end with a
     * redraw.
     */
    public void resetSelection() {
        if (imageAdapter != null) {
            imageAdapter.setSelectAll(true);
            imageAdapter.setMultiSelect(false);
            imageAdapter.groupSelectedCounts.clear();
            imageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A total of -1 switches to indeterminate; any other total shows the dialog if hidden and sets
     * the bar. Example: frame 2 of 9 gives (2, 9).
     */
    private void updateUploadProgress(int progress, int total) {
        if (total == -1) {
            upgradeDialog.setIndeterminate(true);
        } else {
            if (upgradeDialog != null) {
                if (!upgradeDialog.isShowing()) {
                    upgradeDialog.show();
                }
                upgradeDialog.setDownloadProgress(progress, total);
            }
        }
    }

    /**
     * Creates the progress dialog once with a cancel listener, then resets its text for the chosen
     * path and its bar to 0 of 100, and shows it.
     */
    private void showUploadDialog() {
        if (upgradeDialog != null) {
            if (useMobileUpload) {
                showProcessingText();
            } else {
                showUploadingText("");
            }
            upgradeDialog.setDownloadProgress(0, 100);
            upgradeDialog.show();
        } else {
            upgradeDialog = new UpgradeDialog(getActivity());
            upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelUpload();
                }
            });
            if (useMobileUpload) {
                showProcessingText();
            } else {
                showUploadingText("");
            }
            upgradeDialog.setDownloadProgress(0, 100);
            upgradeDialog.show();
        }
    }

    /**
     * Stops everything the share may be doing: fragment-tagged requests, the OSS task, queued
     * handler messages and the frame helper, then routes back to Wi-Fi. Clearing the handler also
     * drops any pending list message.
     */
    private void cancelUpload() {
        uploadCancelled = true;
        RequestManager.getInstance().cancelRequests(this);
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        uploadHelper.cancelAll();

        try {
            NetworkUtils.routeToWifi(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame-path text, formatted with an empty argument.
     */
    private void showProcessingText() {
        upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_is_processing, new Object[]{""}));
    }

    private void showUploadingText(Object... args) {
        upgradeDialog.setText(AppDialogs.getFormattedString(R.string.video_uploading, args));
    }

    /**
     * Frame-path share: checks AB plus the MD5 with the server, extracts frames from the video,
     * uploads them one by one to OSS through handler message 102, then registers their names with
     * message 103 and shows the share popup. Its state lives in imageItems and uploadIndex, which
     * resetAndQuery and initOss reset.
     */
    class UploadTask {

        private VideoFrameExtractor uploader = new VideoFrameExtractor();
        /**
         * Frames produced by extraction, each with a file path and a suffix used in its object
         * name.
         */
        private List<VideoFrameExtractor.FrameInfo> imageItems = new ArrayList<>();
        private int uploadIndex = 0;
        /**
         * Scratch folder for extracted frames, emptied after a successful share.
         */
        private String uploadFolder = CameraState.pridefenDirectory + "/flowPhoto";
        private OSS oss;
        /**
         * Final step for both the already-stored answer and the register answer: closes the
         * progress dialog, clears the frames and shows the share popup with the AB name.
         */
        private ResultCallback<BaseResponse<DeepAddImage>> uploadCallback = new ResultCallback<BaseResponse<DeepAddImage>>() {
            @Override
            public void onResponse(BaseResponse<DeepAddImage> response) {
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
                clearUploadFolder();
                DeepAddImage data = response.data;
                VideoSharePop pop = new VideoSharePop(getActivity(), data.getDrag_url() +
                        "&lan=" + (UserUtils.getLanguageCode("language") + 1), data.getFrist_img(), true,
                        "AB" + videoMd5);
                pop.show();
            }
        };

        /**
         * Extraction progress goes to message 99 unless the extractor was cancelled.
         */
        UploadTask() {
            uploader.setListener(new SizeChangeListener() {
                @Override
                public void onSizeChanged(int size, int total) {
                    if (!uploader.cancelled) {
                        Message message = Message.obtain(handler, 99, size, total);
                        message.sendToTarget();
                    }
                }
            });
        }

        /**
         * Cancels requests tagged with this helper, which the fragment-level cancel does not
         * reach, plus the OSS task and queued messages.
         */
        private void cancelAll() {
            uploader.cancelled = true;
            uploadCancelled = true;
            RequestManager.getInstance().cancelRequests(this);
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Extraction runs on a pool thread and fills imageItems; zero frames ends the flow with
         * 10000, which closes the progress dialog.
         */
        private void startUploadTask() {
            // 提取帧
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    uploader.extractFrames(uploadFilePath, videoMd5, uploadFolder,
                            imageItems);
                    if (imageItems.size() == 0) {
                        handler.sendEmptyMessage(10000);

                    } else if (!uploader.cancelled) {
                        // initOss runs on this pool thread; its messages hand the uploads back to
                        // the main thread.
                        initOss();
                    }
                }
            });
        }

        /**
         * Deletes the frame files on a pool thread; the folder itself is kept.
         */
        private void clearUploadFolder() {
            ThreadPoolManager.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    File outFileDirectory = new File(uploadFolder);
                    if (outFileDirectory.exists()) {
                        File[] files = outFileDirectory.listFiles();
                        for (File file : files) {
                            if (file != null) {
                                file.delete();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Resets to the first frame, shows the upload text and 0 of N, builds the OSS client and
         * sends 102 for frame 0. Any exception is only logged, which leaves the dialog as it is.
         */
        private void initOss() {
            uploadIndex = 0;
            uploadCancelled = false;

            try {
                handler.sendEmptyMessage(802);
                Message message = Message.obtain(handler, 99, uploadIndex, imageItems.size());
                message.sendToTarget();
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        uploadParams.getKeyid(), uploadParams.getKeysecret(), uploadParams.getKeytoken());
                oss = new OSSClient(getActivity().getApplicationContext(), uploadParams.getEndpoint(), credentialProvider, new ClientConfiguration());
                NetworkUtils.routeToPreferredNetwork(getActivity());
                // The first frame upload starts on the main thread through message 102.
                Message.obtain(handler, 102).sendToTarget();
            } catch (Exception e) {
                LogUtils.logError(" init_upload_image ");
            }
        }

        /**
         * Example with 9 frames: after the ninth success uploadIndex is 9, so 103 registers them;
         * before that, 102 uploads the next frame and 99 shows the index out of 9.
         */
        private void onImageUploaded() {
            uploadIndex++;
            if (uploadIndex == imageItems.size()) {

                // 上传多宫格
                Message.obtain(handler, 103).sendToTarget();
            } else {
                Message.obtain(handler, 102).sendToTarget();
                Message message = Message.obtain(handler, 99, uploadIndex, imageItems.size());
                message.sendToTarget();
            }
        }

        /**
         * Drops the frames of an earlier share before the check.
         */
        private void resetAndQuery() {
            imageItems.clear();
            queryUploadParams();
        }

        private void queryUploadParams() {
            String url = ApiEndpoints.checkDragUrl;
            HashMap<String, String> params = new HashMap<>();
            params.put("vname", "AB" + videoMd5);

            // Used only when the check says to upload: stores the credentials and starts
            // extraction.
            final ResultCallback<BaseResponse<CheckCallBack>> checkCallback = new ResultCallback<BaseResponse<CheckCallBack>>() {
                @Override
                public void onResponse(BaseResponse<CheckCallBack> response) {
                    uploadParams = response.data;
                    startUploadTask();
                }
            };
            RequestManager.getInstance().post(url, this, params, new StatusCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    parseResponse((String) response);
                }

                // The top-level status must be 1; the inner data status then decides: 1 means
                // already made, 0 means an upload is needed, and 601, an invalid session and 219
                // are handled as in the whole-video check. The same text is parsed again in each
                // branch for its typed body.
                private void parseResponse(String response) {
                    try {
                        BaseResponse simple = gson.fromJson(response, BaseResponse.class);
                        // Exists only to supply the generic type to Gson; its onResponse is never
                        // called.
                        ResultCallback<BaseResponse<BaseCheckCallBack>> callback =
                                new ResultCallback<BaseResponse<BaseCheckCallBack>>() {
                                    @Override
                                    public void onResponse(BaseResponse<BaseCheckCallBack> response) {
                                    }
                                };
                        if (simple.status == 1) {
                            BaseResponse<BaseCheckCallBack> sresponse = gson.fromJson(response, callback.getType());
                            BaseCheckCallBack data = sresponse.data;
                            if (data.getStatus() == 1) {
                                BaseResponse<DeepAddImage> uresponse = gson.fromJson(response, uploadCallback.getType());
                                uploadCallback.onResponse(uresponse);

                            } else if (data.getStatus() == 0) {
                                BaseResponse<CheckCallBack> cresponse = gson.fromJson(response, checkCallback.getType());
                                checkCallback.onResponse(cresponse);

                            } else if (data.getStatus() == 601) {
                                // 没文件名
                                upgradeDialog.dismiss();
                                LogUtils.logError("没有文件名", "没有文件名");

                            } else if (UserUtils.isSessionInvalidCode(data.getStatus())) {
                                upgradeDialog.dismiss();
                                UserUtils.logout();
                                AppDialogs.showToast(AppDialogs.getString2(R.string.str_login_out));

                            } else if (219 == data.getStatus()) {
                                // 未登录
                                upgradeDialog.dismiss();
                                AppDialogs.showToast(AppDialogs.getAppContext().getString(R.string.Setting_NOLogin));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Registers all uploaded frames under AB plus the MD5. This is reached only after at least
         * one frame has been uploaded, so the name builder is never empty here.
         */
        private void uploadImages() {
            try {
                NetworkUtils.routeToPreferredNetwork(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(NetworkUtils2.isOnline()){
                StringBuilder builder = new StringBuilder();
                for (VideoFrameExtractor.FrameInfo info : imageItems) {
                    builder.append(videoMd5).append(info.suffix).append(",");
                }
                // Example: md5 m with suffixes a and b gives "ma,mb,", which is cut to "ma,mb".
                String allName = builder.toString().substring(0, builder.toString().length() - 1);

                HashMap<String, String> params = new HashMap<>();
                params.put("vname", "AB" + videoMd5);
                params.put("fname", allName);

                RequestManager.getInstance().post(ApiEndpoints.addDragImageUrl, this, params, new StatusCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        BaseResponse simple = gson.fromJson((String) response, BaseResponse.class);
                        // Status 1 is a finished result and is shown as in the check; 0 and 219
                        // close the progress dialog with a message.
                        if (simple.status == 1) {
                            BaseResponse<DeepAddImage> uresponse = gson.fromJson((String) response, uploadCallback.getType());
                            uploadCallback.onResponse(uresponse);

                        } else if (simple.status == 0) {
                            upgradeDialog.dismiss();
                            AppDialogs.showToast(AppDialogs.getString2(R.string.share_failed));

                        } else if (simple.status == 219) {
                            //未登录
                            upgradeDialog.dismiss();
                            AppDialogs.showToast(AppDialogs.getString2(R.string.unlogin_please_login));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (upgradeDialog != null) {
                            upgradeDialog.dismiss();
                        }
                    }
                });

            }

        }

        /**
         * Uploads the frame at uploadIndex as JPEG under objectname/<md5><suffix>.jpg. Success
         * advances through onImageUploaded; failure sends 10001 unless cancelled, and the fail
         * dialog's retry calls this again for the same index.
         */
        private void uploadCurrentImage() {
            VideoFrameExtractor.FrameInfo item = imageItems.get(uploadIndex);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/jpg");
            PutObjectRequest put = new PutObjectRequest(uploadParams.getBucketname(),
                    uploadParams.getObjectname() + "/" + videoMd5 + item.suffix + ".jpg", item.filePath, metadata);
            uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    onUploadSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    onUploadFailure(request, clientExcepion, serviceException);
                }

                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    onImageUploaded();
                }

                public void onUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (!uploadCancelled) {
                        Message.obtain(handler, 10001).sendToTarget();
                    }
                }
            });
        }


    }
}
