package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.ImageListB;
import com.app.model.protocol.GeneralResultP;

import java.util.List;

/**
 * 轮播图片
 */
public class ImageListP extends GeneralResultP {
    private List<ImageListB> image_list;

    public List<ImageListB> getImage_list() { return image_list; }
    public void setImage_list(List<ImageListB> image_list) { this.image_list = image_list; }
}
