/*
 * Keeps one UnitDownloader per ad unit id in a concurrent map, and routes lookups, pausing,
 * resuming and state syncing to those downloaders; all of them run on one shared thread pool.
 * Callers first register campaigns through getOrCreateDownloader, because cacheCampaigns returns
 * false for a unit with no downloader. cacheCampaigns then matches that downloader's ready a_2
 * objects against the requested campaigns. When enough of them match, it saves snapshots of the
 * tasks and their campaigns in three per-unit maps, which getTasks and getCampaigns read. A shared
 * paused flag lets a manual pause block automatic resumes until a manual resume clears it, and the
 * single instance is reached through getInstance.
 */
package app.download.manager;

import android.content.Context;
import android.text.TextUtils;

import app.SDKGlobals;
import app.core.AppContextHolder;
import sdk.config.foundation.util.LogUtil;
import app.download.setting.UnitSetting;
import app.download.setting.UnitSettingStore;
import app.task.DownLoadStore;
import app.task.DownloadTask;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.videocommon.download.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.download.callback.DownloadCallback;

public class DownloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed manager
     * to other threads.
     */
    public static volatile DownloadManager instance;
    /**
     * For each unit, one single-entry map for each task saved by the last successful
     * cacheCampaigns call; stays null until the first success.
     */
    public Map<String, List<Map<String, a_2>>> groupedTasks;
    /**
     * Set to true only by pauseAll(true); while it is true, resumeAll(true) does nothing, and only
     * resumeAll(false) clears it.
     */
    public boolean paused = false;
    /**
     * Filled in the same pass as campaignsByUnit, in the same order, so index i of one list pairs
     * with index i of the other.
     */
    public Map<String, List<a_2>> taskListsByUnit;
    public Map<String, List<CampaignEx>> campaignsByUnit;
    /**
     * Holds the live downloaders; getOrCreateDownloader adds entries and this class never removes
     * them.
     */
    public ConcurrentHashMap<String, UnitDownloader> unitDownloaders = new ConcurrentHashMap<>();
    public ThreadPoolExecutor executor;

    public DownloadManager() {
        // Because the queue is unbounded, the pool never grows past its 5 core threads, since
        // extra threads start only when the queue refuses a task; DiscardPolicy drops a rejected
        // task silently instead of throwing.
        executor = new ThreadPoolExecutor(5, 15, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new ThreadPoolExecutor.DiscardPolicy());
        // Lets even the core threads end after 15 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * The unlocked check skips the lock once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating a manager.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when the unit has no downloader; otherwise it returns whatever that downloader
     * finds for taskId.
     */
    public final a_2 getTask(String unitId, String taskId) {
        UnitDownloader unitDownloader = getUnitDownloader(unitId);
        return unitDownloader != null ? unitDownloader.getTask(taskId) : null;
    }

    /**
     * unitId must be non-null, because ConcurrentHashMap.containsKey throws NullPointerException
     * on a null key; an unknown id gives null.
     */
    public final UnitDownloader getUnitDownloader(String unitId) {
        return unitDownloaders != null && unitDownloaders.containsKey(unitId) ? unitDownloaders.get(unitId) : null;
    }

    /**
     * An unknown unit is ignored without error.
     */
    public void startUnit(String unitId) {
        UnitDownloader unitDownloader = getUnitDownloader(unitId);
        if (unitDownloader != null) {
            unitDownloader.start();
        }
    }

    /**
     * Reads the snapshot saved by cacheCampaigns, so it is null until that call succeeds for the
     * unit and changes only on a later successful call.
     */
    public final List<CampaignEx> getCampaigns(String unitId) {
        return campaignsByUnit != null && campaignsByUnit.containsKey(unitId) ? campaignsByUnit.get(unitId) : null;
    }

    /**
     * True only when the unit has a downloader and getReadyTask returns non-null; any exception,
     * such as one from a null unitId, yields false and prints a stack trace only when
     * SDKGlobals.debug is set.
     */
    public final boolean isCached(int requestType, String unitId, boolean auto) {
        boolean isCached = false;

        try {
            UnitDownloader unitDownloader = getUnitDownloader(unitId);
            if (unitDownloader != null && unitDownloader.getReadyTask(requestType, auto) != null) {
                isCached = true;
            }
        } catch (Exception e) {
            if (SDKGlobals.debug) {
                e.printStackTrace();
            }
        }

        return isCached;
    }

    /**
     * Same lifecycle as getCampaigns: the a_2 list saved by the last successful cacheCampaigns for
     * the unit, or null.
     */
    public final List<a_2> getTasks(String unitId) {
        return taskListsByUnit != null && taskListsByUnit.containsKey(unitId) ? taskListsByUnit.get(unitId) : null;
    }

    /**
     * Readiness depends on how many of the downloader's ready a_2 objects match targetCampaigns.
     * With shouldFilter set and a nonzero mVideoRequestType, at least minCacheCount matches are
     * needed; in every other case one match is enough. On success the unit's entries in the three
     * snapshot maps are rebuilt; otherwise they stay untouched and false is returned.
     */
    public final boolean cacheCampaigns(int requestType, String unitId, boolean auto, int minCacheCount, boolean shouldFilter, int mVideoRequestType, List<CampaignEx> targetCampaigns) {
        boolean isReady = false;

        try {
            // A null or empty target list, a missing downloader or no ready tasks each return
            // false before any state changes.
            if (targetCampaigns == null || targetCampaigns.size() == 0) {
                return false;
            }

            UnitDownloader unitDownloader = getUnitDownloader(unitId);
            if (unitDownloader == null) {
                return false;
            }

            List<a_2> downloadTasks = unitDownloader.getReadyTasks(unitId, requestType, auto, targetCampaigns);
            if (downloadTasks == null || downloadTasks.size() == 0) {
                return false;
            }

            if (shouldFilter) {
                List filteredTasks;
                if (mVideoRequestType == 0) {
                    filteredTasks = new ArrayList();
                    for (a_2 task : downloadTasks) {
                        for (CampaignEx campaign : targetCampaigns) {
                            // A match needs the task's campaign to equal a target in both id and
                            // request id; since the loops are nested, a task that matches two
                            // targets is added and counted twice.
                            if (task != null && task.g() != null && campaign != null && campaign.getId().equals(task.g().getId()) && campaign.getRequestId().equals(task.g().getRequestId())) {
                                filteredTasks.add(task);
                            }
                        }
                    }

                    if (filteredTasks.size() > 0) {
                        isReady = true;
                    }
                } else {
                    // Example: targets [A with request r1], ready tasks for A/r1 and B/r1,
                    // minCacheCount 2; only the A task matches, 1 < 2, so isReady stays false,
                    // while minCacheCount 1 would make it true.
                    filteredTasks = new ArrayList();
                    for (a_2 task : downloadTasks) {
                        for (CampaignEx campaign : targetCampaigns) {
                            if (task != null && task.g() != null && campaign != null && campaign.getId().equals(task.g().getId()) && campaign.getRequestId().equals(task.g().getRequestId())) {
                                filteredTasks.add(task);
                            }
                        }
                    }

                    // A minCacheCount of 0 or below passes even when no task matches, since the
                    // ready list was already checked to be non-empty.
                    if (filteredTasks.size() >= minCacheCount) {
                        isReady = true;
                    } else {
                        int readyCount = filteredTasks.size();
                    }
                }
            } else {
                List<a_2> readyTasks = new ArrayList();
                for (a_2 task : downloadTasks) {
                    for (CampaignEx campaign : targetCampaigns) {
                        if (task != null && task.g() != null && campaign != null && campaign.getId().equals(task.g().getId()) && campaign.getRequestId().equals(task.g().getRequestId())) {
                            readyTasks.add(task);
                        }
                    }
                }

                if (readyTasks.size() > 0) {
                    isReady = true;
                }
            }

            if (isReady) {
                // Each map is created on the first success, and the unit's old entry is removed
                // before the new lists are put in.
                if (groupedTasks == null) {
                    groupedTasks = new HashMap();
                } else if (groupedTasks.containsKey(unitId)) {
                    groupedTasks.remove(unitId);
                }

                if (taskListsByUnit == null) {
                    taskListsByUnit = new HashMap();
                } else if (taskListsByUnit.containsKey(unitId)) {
                    taskListsByUnit.remove(unitId);
                }

                if (campaignsByUnit == null) {
                    campaignsByUnit = new HashMap();
                } else if (campaignsByUnit.containsKey(unitId)) {
                    campaignsByUnit.remove(unitId);
                }

                // The snapshot holds every task returned by getReadyTasks, not only the matched
                // ones; in the example above with minCacheCount 1, both the A and B tasks are
                // stored.
                if (downloadTasks != null && downloadTasks.size() > 0) {
                    List<Map<String, a_2>> groupedList = new ArrayList();
                    List<CampaignEx> campaignList = new ArrayList();
                    List<a_2> taskList = new ArrayList();
                    for (a_2 task : downloadTasks) {
                        Map<String, a_2> taskMap = new ConcurrentHashMap();
                        CampaignEx campaign = task.g();
                        // The key is plain concatenation: id "7", encoded URL "u" and token "t"
                        // give "7ut"; each map holds only this one entry.
                        taskMap.put(campaign.getId() + campaign.getVideoUrlEncode() + campaign.getBidToken(), task);
                        groupedList.add(taskMap);
                        campaignList.add(campaign);
                        taskList.add(task);
                    }

                    // All three maps get lists built in the same pass, so position i lines up
                    // across grouped tasks, campaigns and tasks.
                    groupedTasks.put(unitId, groupedList);
                    campaignsByUnit.put(unitId, campaignList);
                    taskListsByUnit.put(unitId, taskList);
                }
            }
        } catch (Exception e) {
            if (SDKGlobals.debug) {
                e.printStackTrace();
            }
        }

        return isReady;
    }

    /**
     * Scans the task maps of every registered downloader in map iteration order and returns f() of
     * the first a_2 whose campaign's encoded video URL equals url exactly; an empty url or no
     * match gives 0.
     */
    public final int getProgressByUrl(String unitId, String url) {
        if (unitDownloaders != null) {
            Iterator iterator = unitDownloaders.entrySet().iterator();

            while (true) {
                UnitDownloader downloader;
                // The do-while skips null downloader values and returns 0 once all entries have
                // been read.
                do {
                    if (!iterator.hasNext()) {
                        return 0;
                    }

                    Map.Entry entry = (Map.Entry) iterator.next();
                    downloader = (UnitDownloader) entry.getValue();
                } while (downloader == null);

                CopyOnWriteArrayList<Map<String, a_2>> list = downloader.getTaskMaps();
                if (list != null) {
                    int size = list.size();

                    for (int arrPos = 0; arrPos < size; ++arrPos) {
                        Map<String, a_2> map = list.get(arrPos);
                        if (map != null) {
                            Iterator entryIterator = map.entrySet().iterator();
                            // Only the first entry of each map is checked
                            if (entryIterator.hasNext()) {
                                a_2 task = (a_2) ((Map.Entry) entryIterator.next()).getValue();
                                if (task != null) {
                                    CampaignEx campaignEx = task.g();
                                    if (campaignEx != null) {
                                        String videoUrl = campaignEx.getVideoUrlEncode();
                                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(videoUrl) && url.equals(videoUrl)) {
                                            return task.f();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Example: after pauseAll(true), resumeAll(true) returns at once, while resumeAll(false)
     * clears paused and restarts every downloader; after pauseAll(false), an automatic resume
     * restarts them.
     */
    public final void resumeAll(boolean isAuto) {
        if (isAuto) {
            if (paused) {
                return;
            }
        } else {
            paused = false;
        }

        // start() is called on every downloader, whatever state it was in before.
        if (unitDownloaders != null) {
            for (Map.Entry<String, UnitDownloader> entry : unitDownloaders.entrySet()) {
                UnitDownloader downloader = entry.getValue();
                downloader.start();
            }
        }
    }

    /**
     * An empty unitId, or a null or empty list, returns null and registers nothing. For an
     * existing unit, template types 94 and 287 attach the callback to the request id of the first
     * campaign, so several requests can wait on one downloader; other types replace the single
     * callback, even with null. The campaigns are then merged into that downloader.
     */
    public UnitDownloader getOrCreateDownloader(Context context, String unitId, List<CampaignEx> campaigns, int templateType, DownloadCallback callback) {
        if (!TextUtils.isEmpty(unitId) && campaigns != null && campaigns.size() != 0) {
            UnitDownloader downloader;
            if (unitDownloaders.containsKey(unitId)) {
                downloader = unitDownloaders.get(unitId);
                if (templateType == 94 || templateType == 287) {
                    downloader.addRequestCallback(campaigns.get(0).getRequestId(), callback);
                } else {
                    downloader.setCallback(callback);
                }

                downloader.addCampaigns(campaigns);
            } else {
                // A new downloader gets the shared executor, and its callback is set only when one
                // is given, whatever the template type.
                downloader = new UnitDownloader(context, campaigns, executor, unitId, templateType);
                if (callback != null) {
                    downloader.setCallback(callback);
                }

                unitDownloaders.put(unitId, downloader);
            }

            return downloader;
        } else {
            return null;
        }
    }

    /**
     * Single-campaign form of the list overload: the same null rules, the same 94/287 callback
     * routing keyed by this campaign's request id, and addCampaign in place of addCampaigns.
     */
    public UnitDownloader getOrCreateDownloader(Context context, String adUnitId, CampaignEx campaign, int templateType, DownloadCallback callback) {
        if (!TextUtils.isEmpty(adUnitId) && campaign != null) {
            UnitDownloader downloader;
            if (unitDownloaders.containsKey(adUnitId)) {
                downloader = unitDownloaders.get(adUnitId);
                if (templateType != 94 && templateType != 287) {
                    downloader.setCallback(callback);
                } else {
                    downloader.addRequestCallback(campaign.getRequestId(), callback);
                }

                downloader.addCampaign(campaign);
            } else {
                downloader = new UnitDownloader(context, campaign, executor, adUnitId, templateType);
                if (callback != null) {
                    downloader.setCallback(callback);
                }

                unitDownloaders.put(adUnitId, downloader);
            }

            return downloader;
        } else {
            return null;
        }
    }

    /**
     * pause() is sent to every downloader either way; manual only decides whether a later
     * resumeAll(true) is blocked.
     */
    public final void pauseAll(boolean manual) {
        paused = manual;
        if (unitDownloaders != null) {
            for (Map.Entry<String, UnitDownloader> entry : unitDownloaders.entrySet()) {
                UnitDownloader downloader = entry.getValue();
                if (downloader != null) {
                    downloader.pause();
                }
            }
        }
    }

    /**
     * Pauses each downloader whose stored state is 2 and starts it otherwise. The first path reads
     * UnitSettingStore, and a null setting leaves that unit unchanged. Any exception on that path,
     * including a failed class lookup or a failure inside getSetting, falls through to
     * DownLoadStore. There, a missing record is replaced by DownloadTask.create(unitId), and that
     * new task's state decides.
     */
    public final void syncTaskStates() {
        if (unitDownloaders != null) {
            for (Map.Entry<String, UnitDownloader> entry : unitDownloaders.entrySet()) {
                UnitDownloader downloader = entry.getValue();
                String unitId = entry.getKey();

                try {
                    // Throws when the class is missing; the catch block then falls back to DownLoadStore
                    Class.forName("b.j.a.f0.e.a");
                    UnitSetting setting = UnitSettingStore.getInstance().getSetting(AppContextHolder.getInstance().getAppId(), unitId);
                    if (setting != null) {
                        if (setting.getState() == 2) {
                            downloader.pause();
                        } else {
                            downloader.start();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d("DownLoadManager", e.getMessage());

                    try {
                        // An empty unit id skips the fallback; errors here are only logged, and
                        // the loop moves on to the next unit.
                        if (!TextUtils.isEmpty(unitId)) {
                            DownloadTask task = DownLoadStore.getInstance().getTask(AppContextHolder.getInstance().getAppId(), unitId);
                            if (task == null) {
                                task = DownloadTask.create(unitId);
                            }

                            if (task.getState() == 2) {
                                downloader.pause();
                            } else {
                                downloader.start();
                            }
                        }
                    } catch (Exception e1) {
                        LogUtil.d("DownLoadManager", e1.getMessage());
                    }
                }
            }
        }

    }
}
