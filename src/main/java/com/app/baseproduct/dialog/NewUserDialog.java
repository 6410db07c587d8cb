/*
 * Reuses PostersDialog to show a list of images; setData hands the list to setImages, so two or
 * more images each get half height.
 */
package com.app.baseproduct.dialog;

import android.content.Context;

import com.app.baseproduct.model.bean.ImageListB;

import java.util.List;

/** 新用户弹窗：展示合集列表，点某项打开其链接并回调 1，点关闭回调 0 */
public class NewUserDialog extends PostersDialog {

    public NewUserDialog(Context context) {
        super(context);
    }

    public void setData(List<? extends ImageListB> list) {
        setImages(list);
    }
}
