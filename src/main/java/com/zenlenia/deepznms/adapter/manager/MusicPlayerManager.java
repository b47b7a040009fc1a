/*
 * Runs track downloads on MusicListLoader's shared executor and reports each step to a single
 * listener. startDownload records a task under its id and starts it, and resumeDownload starts a
 * task again unless it is already downloading. Each run marks the task Downloading, streams the
 * file through CloudService.fetch, and then marks it Finished or Failed from the returned status
 * code. Every event is posted to the main thread and reaches whichever listener is set when it
 * arrives.
 */
package com.zenlenia.deepznms.adapter.manager;

import com.zenlenia.deepznms.cloud.CloudService;
import com.zenlenia.deepznms.data.MusicListLoader;
import com.zenlenia.deepznms.network.bean.BgMusicItem;
import com.zenlenia.deepznms.task.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads of background-music tracks (url → task.path), kept by item id; events go to the one listener on the main thread. */
public class MusicPlayerManager {

    private static final MusicPlayerManager INSTANCE = new MusicPlayerManager();
    /**
     * Worker threads read this map when a run ends, so it is a concurrent map; starting a task
     * again under the same id replaces the earlier entry.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private PlayerListener listener;

    public static MusicPlayerManager getInstance() {
        return INSTANCE;
    }

    /** The task of this item, null when it was never started. */
    public DownloadTask findTask(BgMusicItem item) {
        return tasks.get(item.getId());
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void startDownload(DownloadTask task) {
        tasks.put(task.id, task);
        download(task);
    }

    /** Downloads again a task that is not running (the partial file is replaced). */
    public void resumeDownload(DownloadTask task) {
        if (task.status != DownloadTask.Status.Downloading) {
            download(task);
        }
    }

    private void download(DownloadTask task) {
        // The status is set before the work is queued, so a second resumeDownload for this task in
        // the meantime does nothing.
        task.status = DownloadTask.Status.Downloading;
        emit(l -> l.onDownloadStart(task));
        MusicListLoader.getExecutor().execute(() -> {
            int code = 0;
            String message = null;
            try {
                // Progress values from fetch are divided by 100 before they reach the listener, so
                // 50 arrives as 0.5.
                code = CloudService.fetch(task.url, new File(task.path), p -> emit(l -> l.onDownloadProgress(task, p / 100f)));
                message = "HTTP " + code;
            } catch (IOException e) {
                message = e.getMessage();
            }
            // Any 2xx code counts as success, since 200 and 204 both give 2; 404 gives 4, and the
            // 0 left by an IOException gives 0, so both are failures.
            if (code / 100 == 2) {
                task.status = DownloadTask.Status.Finished;
                emit(l -> l.onDownloadFinished(task));
                if (tasks.values().stream().noneMatch(t -> t.status == DownloadTask.Status.Downloading)) {
                    emit(PlayerListener::onDownloadAllFinished);
                }
            } else {
                task.status = DownloadTask.Status.Failed;
                int httpCode = code;
                String error = message;
                emit(l -> l.onDownloadFailed(task, httpCode, error, task.url));
            }
        });
    }

    /** Hands the event to the listener registered when it runs on the main thread. */
    private void emit(java.util.function.Consumer<PlayerListener> event) {
        CloudService.onMain(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    public interface PlayerListener {
        void onDownloadCancel(DownloadTask task);

        void onDownloadStart(DownloadTask task);

        /** progress 0..1 */
        void onDownloadProgress(DownloadTask task, float progress);

        void onDownloadFinished(DownloadTask task);

        void onDownloadFailed(DownloadTask task, int httpCode, String message, String url);

        void onDownloadFlagChanged(int value);

        void onDownloadAllFinished();
    }
}
