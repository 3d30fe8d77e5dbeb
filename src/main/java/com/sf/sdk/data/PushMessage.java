/*
 * Plain holder for one received push message. The message fields arrive through setters. An
 * optional NotificationInfo pairs a notification builder with an id and a tag. Nothing here builds
 * or posts the notification. The builder is stored unbuilt, so anything holding this object can
 * still change it.
 */
package com.sf.sdk.data;

import androidx.core.app.NotificationCompat;

import java.util.Map;

/**
 * A received push message: the fields of the remote message and, for notification messages, the
 * built notification.
 */
public class PushMessage {
    /**
     * Null until setNotification is called, so callers must check it before using id, tag or
     * builder.
     */
    private NotificationInfo notification;
    /**
     * All string fields are null until their setters run; nothing here checks them for null or
     * empty values.
     */
    private String senderId, from, to, collapseKey, messageId, messageType;
    /**
     * Defaults to 0 when no setter runs; no unit conversion is done here.
     */
    private long sentTime;
    /**
     * All three default to 0. priority and originalPriority are set independently, and neither is
     * derived from the other.
     */
    private int ttl, originalPriority, priority;
    /**
     * Kept by reference: setData keeps the caller's map and getData returns that same map, so
     * changes made on either side are shared. Null until set.
     */
    private Map<String, String> data;

    /**
     * Final fields set once in the constructor; only the reference is fixed, and the builder
     * itself stays mutable.
     */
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

    /**
     * Gets the notification
     *
     * @return the notification
     */
    public NotificationInfo getNotification() {
        return notification;
    }

    /**
     * Sets notification.
     *
     * @param notification the notification
     */
    public void setNotification(NotificationInfo notification) {
        this.notification = notification;
    }

    /**
     * Gets the sender id
     *
     * @return the sender id
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     * Sets sender id.
     *
     * @param senderId the sender id
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Gets the from
     *
     * @return the from
     */
    public String getFrom() {
        return from;
    }

    /**
     * Sets from.
     *
     * @param from the from
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Gets the to
     *
     * @return the to
     */
    public String getTo() {
        return to;
    }

    /**
     * Sets to.
     *
     * @param to the to
     */
    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Gets the collapse key
     *
     * @return the collapse key
     */
    public String getCollapseKey() {
        return collapseKey;
    }

    /**
     * Sets collapse key.
     *
     * @param collapseKey the collapse key
     */
    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    /**
     * Gets the message id
     *
     * @return the message id
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Sets message id.
     *
     * @param messageId the message id
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Gets the message type
     *
     * @return the message type
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Sets message type.
     *
     * @param messageType the message type
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Gets the sent time
     *
     * @return the sent time
     */
    public long getSentTime() {
        return sentTime;
    }

    /**
     * Sets sent time.
     *
     * @param sentTime the sent time
     */
    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * Gets the ttl
     *
     * @return the ttl
     */
    public int getTtl() {
        return ttl;
    }

    /**
     * Sets ttl.
     *
     * @param ttl the ttl
     */
    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Gets the original priority
     *
     * @return the original priority
     */
    public int getOriginalPriority() {
        return originalPriority;
    }

    /**
     * Sets original priority.
     *
     * @param originalPriority the original priority
     */
    public void setOriginalPriority(int originalPriority) {
        this.originalPriority = originalPriority;
    }

    /**
     * Gets the priority
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets priority.
     *
     * @param priority the priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Gets the data
     *
     * @return the data
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
