package com.app.baseproduct.controller;

import com.app.activity.CoreApplication;

/**
 * 本应用 Application 的基类（页面计数 count 继承自 CoreApplication）
 */
public class BaseApplication extends CoreApplication {
}
