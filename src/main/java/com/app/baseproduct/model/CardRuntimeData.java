/*
 * One eagerly created instance, reached through getInstance, holds app-wide state in plain fields.
 * Besides the getters and setters, it tracks ad screens that finishAdActivityAll closes together.
 * finishActivityTo closes screens taken from RuntimeData's activity list.
 */
package com.app.baseproduct.model;

import android.app.Activity;
import android.text.TextUtils;

import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.SearchDate;
import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用运行时状态：广告配置、会员标记、OAID、搜索选中的地点、刷新标记、广告页面列表
 */
public class CardRuntimeData {
    private static final CardRuntimeData INSTANCE = new CardRuntimeData();
    private ADConfigB adConfigB;
    private boolean isVip, refresh;
    private String oaid;
    private SearchDate searchDate;
    /**
     * Allows duplicates; removeAdActivity drops only the first match, and entries stay until
     * removed or cleared.
     */
    private final List<Activity> adActivities = new ArrayList<>();

    public static CardRuntimeData getInstance() {
        return INSTANCE;
    }

    public ADConfigB getAdConfigB() { return adConfigB; }
    public void setAdConfigB(ADConfigB adConfigB) { this.adConfigB = adConfigB; }
    public boolean getIsVip() { return isVip; }
    public void setIsVip(boolean isVip) { this.isVip = isVip; }
    public boolean isRefresh() { return refresh; }
    public void setRefresh(boolean refresh) { this.refresh = refresh; }
    public void setOaid(String oaid) { this.oaid = oaid; }
    public SearchDate getSearchDate() { return searchDate; }
    public void setSearchDate(SearchDate searchDate) { this.searchDate = searchDate; }

    public void addAdActivity(Activity activity) {
        adActivities.add(activity);
    }

    public void removeAdActivity(Activity activity) {
        adActivities.remove(activity);
    }

    public void finishAdActivityAll() {
        // Finishes from a copy, so a removeAdActivity reached while finishing cannot disturb the
        // loop.
        for (Activity a : new ArrayList<>(adActivities)) a.finish();
        adActivities.clear();
    }

    /** 关闭栈中位于名为 simpleName 的页面之上的所有页面；栈中没有该页面时不关闭 */
    public void finishActivityTo(String simpleName) {
        List<Activity> stack = RuntimeData.getInstance().getActivities();
        // Searches from the end, so the topmost screen with that name is the one kept. For [Main,
        // Detail, Search, Result] and "Detail", Search and Result are finished; a name at the top
        // finishes nothing.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(stack.get(i).getClass().getSimpleName(), simpleName)) {
                // Copied because subList is a view over RuntimeData's list.
                for (Activity a : new ArrayList<>(stack.subList(i + 1, stack.size()))) a.finish();
                return;
            }
        }
    }
}
