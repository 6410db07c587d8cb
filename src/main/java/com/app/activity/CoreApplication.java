/*
 * Keeps the one Application instance in a static field set by the constructor, so getApplication
 * returns null only before the framework builds it; count is left to subclasses to change.
 */
package com.app.activity;

import android.app.Application;

/**
 * 应用基类：全局实例与前台页面计数 count（子类在页面 start/stop 时增减）
 */
public class CoreApplication extends Application {
    private static CoreApplication application;
    protected int count;

    public CoreApplication() {
        application = this;
    }

    public static CoreApplication getApplication() {
        return application;
    }

    public int getCount() {
        return count;
    }
}
