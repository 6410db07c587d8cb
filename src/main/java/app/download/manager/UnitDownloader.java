/*
 * Gives each campaign's video a task object with a state, path, progress, name and current
 * request, and drives the tasks through the shared file downloader. start() launches tasks that
 * are idle, paused or failed; the downloader's listener calls finished(), which marks the task
 * done or failed and reports its request once all of that request's tasks are done. pause()
 * cancels running downloads and detaches their requests, so their later callbacks are ignored.
 * Task state changes happen inside synchronized methods.
 */
package app.download.manager;

import android.content.Context;

import app.directory.DirectoryManager;
import app.download.DownloadConfig;
import app.download.DownloadError;
import app.download.DownloadListener;
import app.download.DownloadResource;
import app.download.ProgressListener;
import app.download.callback.DownloadCallback;
import app.util.DirectoryInitializer;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.b.c_2;
import com.mbridge.msdk.videocommon.download.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One ad unit's campaign videos: one task per campaign, downloaded by the file downloader into the SDK's video
 * directory. Once every task of a request is on disk, the request's callback (or else the unit's) hears onUnitReady,
 * once; a failed task reports onError. Callbacks run on the executor.
 */
public class UnitDownloader {
    /**
     * Values for a task's state; start() launches every task that is neither RUNNING nor DONE, so
     * IDLE, PAUSED and FAILED tasks all restart.
     */
    public static final int IDLE = 0, RUNNING = 1, PAUSED = 2, FAILED = 3, DONE = 4;
    private final Context context;
    private final ThreadPoolExecutor executor;
    private final String unitId;
    private final app.download.DownloadManager files = app.download.DownloadManager.getInstance();
    // One single-entry map per task, keyed like DownloadManager's snapshots: id + video url + bid token.
    private final CopyOnWriteArrayList<Map<String, a_2>> taskMaps = new CopyOnWriteArrayList<>();
    /**
     * A callback registered for a request id takes precedence over the unit-wide callback; see
     * callbackFor.
     */
    private final Map<String, DownloadCallback> requestCallbacks = new ConcurrentHashMap<>();
    /**
     * Ids are added when onUnitReady is scheduled and never removed here, so each request id is
     * reported at most once for this object's life.
     */
    private final Set<String> readyRequests = ConcurrentHashMap.newKeySet();
    private volatile DownloadCallback callback;

    public UnitDownloader(Context context, List<CampaignEx> campaigns, ThreadPoolExecutor executor, String unitId, int templateType) {
        this.context = context;
        this.executor = executor;
        this.unitId = unitId;
        // Calls start on the shared downloader with a default config every time a UnitDownloader
        // is constructed.
        files.start(context, DownloadConfig.builder().build(), null);
        addCampaigns(campaigns);
    }

    public UnitDownloader(Context context, CampaignEx campaign, ThreadPoolExecutor executor, String unitId, int templateType) {
        this(context, Collections.singletonList(campaign), executor, unitId, templateType);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void addRequestCallback(String requestId, DownloadCallback callback) {
        // Passing null removes the request's own callback, so that request falls back to the
        // unit-wide one.
        if (callback != null) {
            requestCallbacks.put(requestId, callback);
        } else {
            requestCallbacks.remove(requestId);
        }
    }

    public void addCampaigns(List<CampaignEx> campaigns) {
        for (CampaignEx campaign : campaigns) {
            addCampaign(campaign);
        }
    }

    public synchronized void addCampaign(CampaignEx campaign) {
        // Campaigns with the same id, video url and bid token share one task; synchronized so two
        // concurrent adds cannot both pass the check.
        String key = campaign.getId() + campaign.getVideoUrlEncode() + campaign.getBidToken();
        if (getTask(key) == null) {
            taskMaps.add(Collections.singletonMap(key, new a_2(campaign)));
        }
    }

    /**
     * Returns the live list, so a caller sees later additions and its own changes reach this
     * object.
     */
    public CopyOnWriteArrayList<Map<String, a_2>> getTaskMaps() {
        return taskMaps;
    }

    /**
     * Linear scan over the single-entry maps; returns the first match or null.
     */
    public a_2 getTask(String taskId) {
        for (Map<String, a_2> map : taskMaps) {
            if (map.containsKey(taskId)) {
                return map.get(taskId);
            }
        }
        return null;
    }

    // Starts every task that is not running or done; a request whose tasks are all done is reported ready.
    public synchronized void start() {
        // tasks() is a snapshot, so campaigns added during the loop wait for the next start().
        for (a_2 task : tasks()) {
            if (task.state == DONE) {
                // A task already done still triggers a readiness check, which readyRequests keeps
                // from reporting a request twice.
                ready(task.g().getRequestId());
            } else if (task.state != RUNNING) {
                download(task);
            }
        }
    }

    // Cancels the running downloads; the bytes on disk stay, and start() goes on from them.
    public synchronized void pause() {
        for (a_2 task : tasks()) {
            if (task.state == RUNNING) {
                task.state = PAUSED;
                task.request = null;
                files.cancel(task.name);
            }
        }
    }

    // A task is ready when its video is on disk; the request type and auto flag don't narrow that here.
    public a_2 getReadyTask(int requestType, boolean auto) {
        // Returns the first ready task in the order the campaigns were added.
        for (a_2 task : tasks()) {
            if (isReady(task)) {
                return task;
            }
        }
        return null;
    }

    /**
     * The result depends only on task state and files on disk, in insertion order.
     */
    public List<a_2> getReadyTasks(String unitId, int requestType, boolean auto, List<CampaignEx> campaigns) {
        List<a_2> ready = new ArrayList<>();
        for (a_2 task : tasks()) {
            if (isReady(task)) {
                ready.add(task);
            }
        }
        return ready;
    }

    private List<a_2> tasks() {
        List<a_2> tasks = new ArrayList<>();
        for (Map<String, a_2> map : taskMaps) {
            tasks.addAll(map.values());
        }
        return tasks;
    }

    private static boolean isReady(a_2 task) {
        // A DONE state is not enough: if the file was deleted, the task is not ready, though its
        // state stays DONE.
        return task.state == DONE && task.path != null && new File(task.path).exists();
    }

    private void download(a_2 task) {
        String dir = DirectoryManager.getDirectoryPath(c_2.AD_VIDEO);
        // If the video directory is not known yet, initialize the directories and ask again.
        if (dir == null) {
            DirectoryInitializer.init(context);
            dir = DirectoryManager.getDirectoryPath(c_2.AD_VIDEO);
        }
        String url = task.g().getVideoUrlEncode();
        DownloadResource<a_2> resource = new DownloadResource<>(url, task);
        // The state and the request identity are set before the request is built, so finished()
        // can match whatever callback follows. finished() shares this object's lock with start(),
        // so a callback arriving during build waits until task.name is assigned.
        task.state = RUNNING;
        task.request = resource;
        // The computed name is what pause() cancels by and what finished() resolves to a path.
        task.name = files.createRequest(resource).setUrl(url).setPath(dir).setDownloadListener(listener)
                .setProgressListener(progressListener).build().computeName();
    }

    private synchronized void finished(DownloadResource<a_2> resource, DownloadError error) {
        a_2 task = resource.resource;
        // Each download gets a new DownloadResource. pause() clears task.request and a restart
        // replaces it, so a callback from an older download fails this identity test and is
        // dropped.
        if (task.request != resource) {
            return; // a download paused before it ended
        }
        String requestId = task.g().getRequestId();
        if (error == null) {
            // Resolves the file path from the name that DownloadTask registered for it.
            task.path = files.getPath(task.name);
            task.progress = 100;
            task.state = DONE;
            ready(requestId);
        } else {
            task.state = FAILED;
            // String.valueOf turns a null exception message into the text "null" rather than
            // throwing.
            String message = String.valueOf(error.getError().getMessage());
            DownloadCallback target = callbackFor(requestId);
            if (target != null) {
                // Callbacks run on the executor, not on the downloader's thread; with no callback
                // at all, the failure shows only in the task's state.
                executor.execute(() -> target.onError(message));
            }
        }
    }

    private void ready(String requestId) {
        for (a_2 task : tasks()) {
            // Any task of the same request that is not done stops the report. For example, with
            // tasks A and B for request r, A finishing returns here, and B finishing reaches the
            // report.
            if (requestId.equals(task.g().getRequestId()) && task.state != DONE) {
                return;
            }
        }
        DownloadCallback target = callbackFor(requestId);
        // When there is no target, add is not evaluated, so the id stays unmarked and a later
        // start() can still report it once a callback is set.
        if (target != null && readyRequests.add(requestId)) {
            executor.execute(() -> target.onUnitReady(unitId, requestId));
        }
    }

    private DownloadCallback callbackFor(String requestId) {
        DownloadCallback target = requestCallbacks.get(requestId);
        // The request's own callback wins; otherwise the unit-wide one, which may be null.
        return target != null ? target : callback;
    }

    private final DownloadListener<a_2> listener = new DownloadListener<a_2>() {
        @Override
        public void onComplete(DownloadResource<a_2> resource) {
            finished(resource, null);
        }

        @Override
        public void onError(DownloadResource<a_2> resource, DownloadError error) {
            finished(resource, error);
        }

        // Finish and cancel need no handling, because pause() already set the task's state and
        // detached its request.
        @Override
        public void onFinish(DownloadResource<a_2> resource) {
        }

        @Override
        public void onCancel(DownloadResource<a_2> resource) {
        }
    };

    private final ProgressListener<a_2> progressListener = (resource, report) -> {
        // Skips unknown totals (-1 or 0) and reports that arrive after a pause.
        if (report.totalBytes > 0 && resource.resource.state == RUNNING) {
            // The multiplication is done in long before dividing; for example, 512 of 2048 bytes
            // gives 25.
            resource.resource.progress = (int) (report.downloadedBytes * 100 / report.totalBytes);
        }
    };
}
