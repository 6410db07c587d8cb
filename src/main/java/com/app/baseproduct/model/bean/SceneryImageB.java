package com.app.baseproduct.model.bean;

/**
 * 街景详情里的景点图片
 */
public class SceneryImageB extends ImageListB {
}
