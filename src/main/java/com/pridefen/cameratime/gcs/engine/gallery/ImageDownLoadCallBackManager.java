package com.pridefen.cameratime.gcs.engine.gallery;

import android.content.Context;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.pridefen.cameratime.gcs.ui.adapter.holder.CountItemViewHolder;

/**
 * Listener of the gallery photo downloads (DownloadTaskManager): the registered row of a task
 * draws its progress, and a finished or failed task is dropped.
 */
public class ImageDownLoadCallBackManager extends FileDownloadSampleListener {

    private static ImageDownLoadCallBackManager instance;
    private SparseArray<CountItemViewHolder> holders = new SparseArray<>();

    public static synchronized ImageDownLoadCallBackManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownLoadCallBackManager();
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
        }
        error(task, null);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        holders.remove(task.getId());
        DownloadTaskManager.getInstance().removeTask(task.getId(), task.getUrl());
    }
}
