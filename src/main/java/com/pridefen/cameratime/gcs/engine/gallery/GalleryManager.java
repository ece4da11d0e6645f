package com.pridefen.cameratime.gcs.engine.gallery;

import android.content.Context;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.pridefen.cameratime.common.config2.CameraState;
import com.pridefen.cameratime.common.model.ImageTaskStore;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.StringUtils;
import com.pridefen.cameratime.community.bean.TasksManagerModel;
import com.pridefen.cameratime.gcs.ui.adapter.holder.CountItemViewHolder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Video downloads of the drone gallery: each task is stored in ImageTaskStore (keyed by url) and
 * run by FileDownloader into the local video directory; TaskDownLoadCallBackManager reports its
 * progress and end.
 */
public class GalleryManager {

    private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();
    private final ImageTaskStore store = ImageTaskStore.getInstance(AppDialogs.getAppContext());
    private Map<String, TasksManagerModel> models = store.getTasks();

    private static final class SingletonHolder {
        private static final GalleryManager instance = new GalleryManager();
    }

    public static GalleryManager getInstance() {
        return SingletonHolder.instance;
    }

    private GalleryManager() {
    }

    /**
     * Values of savedPaths are the drone urls; a video already in the local directory or already
     * queued is skipped.
     */
    public void downloadItems(Context context, LinkedHashMap<String, String> savedPaths) {
        for (String url : savedPaths.values()) {
            String name = StringUtils.getLastSegment(url);
            String path = CameraState.getVideoDirectory() + "/" + name;
            if (new File(path).exists() || models.containsKey(url)) {
                continue;
            }
            TasksManagerModel model = store.addTask(name, url, path);
            if (model != null) {
                BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path)
                        .setListener(TaskDownLoadCallBackManager.getInstance(context));
                tasks.put(task.getId(), task);
                task.start();
            }
        }
        models = store.getTasks();
    }

    public TasksManagerModel getModel(String url) {
        return models.get(url);
    }

    public void bindHolder(int id, CountItemViewHolder holder) {
        BaseDownloadTask task = tasks.get(id);
        if (task != null) {
            task.setTag(holder);
        }
    }

    /**
     * An id of -1 means there is no running task to forget; the stored model is dropped either way.
     */
    public void removeTask(int id, String url) {
        if (id != -1) {
            tasks.remove(id);
        }
        store.deleteTask(url);
        models = store.getTasks();
    }

    /**
     * Stops the download of a video being deleted and forgets its task.
     */
    public void removeItem(String url) {
        TasksManagerModel model = models.get(url);
        if (model != null) {
            FileDownloader.getImpl().pause(model.getId());
            removeTask(model.getId(), url);
        }
    }
}
