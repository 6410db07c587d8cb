/*
 * Response with a list of MessageB. YYService reads it on each polling round and skips a null
 * list.
 */
package com.app.baseproduct.model.protocol;

import com.app.baseproduct.model.bean.MessageB;
import com.app.model.protocol.GeneralResultP;

import java.util.List;

/**
 * 用户的新消息（取走后服务器即清空）
 */
public class MessagesP extends GeneralResultP {
    private List<MessageB> messages;

    public List<MessageB> getMessages() { return messages; }
    public void setMessages(List<MessageB> messages) { this.messages = messages; }
}
