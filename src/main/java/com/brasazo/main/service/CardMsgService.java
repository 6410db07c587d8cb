package com.brasazo.main.service;

import com.app.msg.MsgIntentService;

/**
 * 推送服务
 */
public class CardMsgService extends MsgIntentService {
}
