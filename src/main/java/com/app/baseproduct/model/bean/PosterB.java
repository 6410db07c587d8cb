/*
 * Being an ImageListB, a poster itself fits setImages; collection_list nests further images inside
 * it.
 */
package com.app.baseproduct.model.bean;

import java.util.List;

/**
 * 海报：图片、链接，及大海报里的推荐列表
 */
public class PosterB extends ImageListB {
    private List<ImageListB> collection_list;

    public List<ImageListB> getCollection_list() { return collection_list; }
    public void setCollection_list(List<ImageListB> collection_list) { this.collection_list = collection_list; }
}
