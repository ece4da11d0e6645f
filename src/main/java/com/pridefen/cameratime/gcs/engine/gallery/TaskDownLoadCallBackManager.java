package com.pridefen.cameratime.gcs.engine.gallery;

import android.content.Context;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.pridefen.cameratime.community.bean.DownloadBean;
import com.pridefen.cameratime.community.bean.EventCenter;
import com.pridefen.cameratime.gcs.ui.adapter.holder.CountItemViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Listener of the gallery video downloads. The adapter registers the row showing a task (the
 * holder's position is the task id), which then draws the progress; a finished download is
 * dropped from GalleryManager and announced with event 32.
 */
public class TaskDownLoadCallBackManager extends FileDownloadSampleListener {

    private static TaskDownLoadCallBackManager instance;
    private SparseArray<CountItemViewHolder> holders = new SparseArray<>();

    public static synchronized TaskDownLoadCallBackManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDownLoadCallBackManager();
        }
        return instance;
    }

    public void register(CountItemViewHolder holder) {
        holders.put(holder.position, holder);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        CountItemViewHolder holder = holders.get(task.getId());
        if (holder != null) {
            holder.updateProgressWithTag(task.getId(), soFarBytes, totalBytes, task.getId());
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        CountItemViewHolder holder = holders.get(task.getId());
        if (holder != null) {
            holder.onDownloadComplete();
            holders.remove(task.getId());
        }
        GalleryManager.getInstance().removeTask(task.getId(), task.getUrl());
        EventBus.getDefault().post(new EventCenter<>(32, new DownloadBean(task.getTargetFilePath(), task.getUrl(),
                holder != null ? holder.filePath : "")));
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        holders.remove(task.getId());
        GalleryManager.getInstance().removeTask(task.getId(), task.getUrl());
    }
}
