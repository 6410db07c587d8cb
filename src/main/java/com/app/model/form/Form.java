/*
 * Serializable base for the parameters passed between screens. Its fixed serialVersionUID stays
 * the same across builds.
 */
package com.app.model.form;

import java.io.Serializable;

/**
 * 页面间传递的参数（Intent 的 "param" 序列化附加数据）
 */
public class Form implements Serializable {
    private static final long serialVersionUID = 1L;
}
