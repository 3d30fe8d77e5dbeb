package com.sf.sdk.data;

import androidx.core.app.NotificationCompat;

import java.util.Map;

/**
 * A received push message: the fields of the remote message and, for notification messages, the
 * built notification.
 */
public class PushMessage {
    private NotificationInfo notification;
    private String senderId, from, to, collapseKey, messageId, messageType;
    private long sentTime;
    private int ttl, originalPriority, priority;
    private Map<String, String> data;

    public static class NotificationInfo {
        public final int id;
        public final String tag;
        public final NotificationCompat.Builder builder;

        public NotificationInfo(int id, String tag, NotificationCompat.Builder builder) {
            this.id = id;
            this.tag = tag;
            this.builder = builder;
        }
    }

    public NotificationInfo getNotification() { return notification; }
    public void setNotification(NotificationInfo notification) { this.notification = notification; }
    public String getSenderId() { return senderId; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getCollapseKey() { return collapseKey; }
    public void setCollapseKey(String collapseKey) { this.collapseKey = collapseKey; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getMessageType() { return messageType; }
    public void setMessageType(String messageType) { this.messageType = messageType; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public int getTtl() { return ttl; }
    public void setTtl(int ttl) { this.ttl = ttl; }
    public int getOriginalPriority() { return originalPriority; }
    public void setOriginalPriority(int originalPriority) { this.originalPriority = originalPriority; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public Map<String, String> getData() { return data; }
    public void setData(Map<String, String> data) { this.data = data; }
}
