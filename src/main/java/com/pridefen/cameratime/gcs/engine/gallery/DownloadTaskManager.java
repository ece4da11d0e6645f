/*
 * Keeps one process-wide registry of running image downloads, keyed by download id, next to a
 * cached copy of the models held in ImageTaskStore. syncDownloads takes a map of urls, skips each
 * whose file already exists in the photo directory, gets or creates a stored model for the rest
 * and starts a FileDownloader task for each, then binds the download service. Methods that change
 * the store re-read its models into the cache. List items attach to tasks through the task tag,
 * via startTask or bindHolder.
 */
package com.pridefen.cameratime.gcs.engine.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.community.bean.ImageTasksManagerModel;
import com.pridefen.cameratime.gcs.ui.adapter.holder.CountItemViewHolder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTaskManager {

    /**
     * Holds only tasks registered by syncDownloads or startTask; removeTask, removeModel and
     * clearTasks drop them.
     */
    private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();
    private Context appContext;
    private final ImageTaskStore store = ImageTaskStore.getInstance(AppDialogs.getAppContext());
    /**
     * Read once at construction; syncDownloads, removeModel and countModels replace it with a
     * fresh read of the store.
     */
    private Map<String, ImageTasksManagerModel> models = this.store.getModels();
    private FileDownloadConnectListener connectListener;

    private static final class SingletonHolder {
        private static final DownloadTaskManager instance = new DownloadTaskManager();
    }

    public static DownloadTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    private DownloadTaskManager() {
    }

    /**
     * Only the map's values are used, as download urls; its keys are never read.
     */
    public void syncDownloads(Context context, LinkedHashMap<String, String> linkedHashMap) {
        if (linkedHashMap != null) {
            this.models.clear();
            int i = 0;
            for (String str : linkedHashMap.keySet()) {
                String str2 = linkedHashMap.get(str);
                String str3 = StringUtils.getFileName(str2);
                // Uses the same file name createModel gets, so a photo already on disk starts no
                // download.
                if (!new File(CameraState.getPhotoDirectory() + "/" + str3).exists()) {
                    ImageTasksManagerModel model = createModel(str3, str2);
                    // Each new model's download starts at once; ImageDownLoadCallBackManager
                    // drops the task when it ends.
                    if (model != null) {
                        BaseDownloadTask task = FileDownloader.getImpl().create(str2).setPath(model.getPath())
                                .setListener(ImageDownLoadCallBackManager.getInstance(context));
                        // Registering under the task's id lets bindHolder and removeTask reach it
                        // later.
                        tasks.put(task.getId(), task);
                        task.start();
                    }
                    i++;
                }
            }
            // Replaces the cache cleared above with the store's current models.
            this.models = this.store.getModels();
            connectService(context);
        }
    }

    public void startTask(BaseDownloadTask baseDownloadTask, CountItemViewHolder countItemViewHolder) {
        // A task whose id is already registered is neither re-tagged nor restarted.
        if (tasks.get(baseDownloadTask.getId()) == null) {
            tasks.put(baseDownloadTask.getId(), baseDownloadTask);
            // The holder is tagged on the task just registered.
            bindHolder(baseDownloadTask.getId(), countItemViewHolder);
            baseDownloadTask.start();
        }
    }

    public void removeTask(int id, String url) {
        // An id of -1 skips the registry, but the model is still deleted by url.
        if (id != -1) {
            tasks.remove(id);
        }
        removeModel(url);
    }

    public void removeModel(String str) {
        store.deleteModel(str);
        this.models = this.store.getModels();
        // Once the store holds no models, every remaining task is forgotten as well.
        if (this.models.size() == 0) {
            tasks.clear();
        }
    }

    /**
     * Does nothing when the id is not registered.
     */
    public void bindHolder(int id, CountItemViewHolder countItemViewHolder) {
        BaseDownloadTask baseDownloadTask = tasks.get(id);
        if (baseDownloadTask != null) {
            baseDownloadTask.setTag(countItemViewHolder);
        }
    }

    public void clearTasks() {
        this.tasks.clear();
    }

    public void connectService(Context context) {
        this.appContext = context;
        // Calling this again swaps the previous listener for a new one rather than adding a
        // second; both callbacks do nothing.
        FileDownloader.getImpl().bindService();
        if (this.connectListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(this.connectListener);
        }
        this.connectListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
            }

            @Override
            public void disconnected() {
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(this.connectListener);
    }

    public void release() {
        // Removes the listener and empties the registry; the service itself is not unbound here.
        FileDownloader.getImpl().removeServiceConnectListener(this.connectListener);
        this.connectListener = null;
        clearTasks();
    }

    public ImageTasksManagerModel getModel(String str) {
        return this.models.get(str);
    }

    /**
     * Linear scan of the cached models; returns the first with a matching id, or null.
     */
    public ImageTasksManagerModel findModelById(int id) {
        for (Map.Entry entry : this.models.entrySet()) {
            ImageTasksManagerModel imageTasksManagerModel = (ImageTasksManagerModel) entry.getValue();
            if (imageTasksManagerModel.getId() == id) {
                return imageTasksManagerModel;
            }
        }
        return null;
    }

    public void cancelAll() {
        try {
            for (Map.Entry entry : this.models.entrySet()) {
                // Clears each model's download by id with an empty path; an exception ends the
                // loop and is only logged, so later models are skipped.
                FileDownloader.getImpl().clear(((ImageTasksManagerModel) entry.getValue()).getId(), "");
            }
        } catch (Exception e) {
            LogUtils.logDebug(e.getMessage());
        }
    }

    public int countModels() {
        // Re-reads the store first, so the count never reflects a stale cache.
        this.models = this.store.getModels();
        return this.models.size();
    }

    // Returns null when an argument is empty or the url is already stored.
    private ImageTasksManagerModel createModel(String str, String str2) {
        String filePath = getFilePath(str);
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        ImageTasksManagerModel findModelById;
        if (this.store.containsUrl(str2)) {
            LogUtils.logDebug("数据库url已经存在");
            return null;
        }
        // The id is derived from the url and the photo-directory path the same way FileDownloader
        // derives task ids, so an existing model for that pair is reused instead of adding a
        // duplicate.
        findModelById = findModelById(FileDownloadUtils.generateId(str2, filePath));
        if (findModelById == null) {
            return this.store.addModel(str, str2, filePath);
        }
        return findModelById;
    }

    /**
     * Returns null for an empty name, otherwise the photo directory plus "/" plus the name, e.g.
     * "a.jpg" gives "<photo directory>/a.jpg".
     */
    public String getFilePath(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return CameraState.getPhotoDirectory() + "/" + str;
    }
}
