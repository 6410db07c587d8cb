package com.app.baseproduct.model.bean;

import com.app.model.protocol.GeneralResultP;

/**
 * 广告事件上报的应答
 */
public class ReportB extends GeneralResultP {
}
