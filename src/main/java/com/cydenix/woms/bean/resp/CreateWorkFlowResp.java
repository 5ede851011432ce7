/*
 * Gson maps a notification JSON object onto this bean. Each annotated field takes the value under
 * its snake_case key, and the getters and setters pass values through unchanged. All nine values,
 * the datetime and status included, stay raw strings, with no parsing or checking here.
 */
package com.cydenix.woms.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CreateWorkFlowResp {
    /**
     * Text form of a true flag; since every field is a String, any comparison against it is a
     * string comparison.
     */
    public static final String RESP_TRUE = "true";

    /**
     * Only the annotation value ties a field to its JSON key, so renaming the Java field keeps the
     * wire format, while editing the string changes which key is read.
     */
    @SerializedName("notif_id")
    private String notifId;
    @SerializedName("notif_title")
    private String notifTitle;
    @SerializedName("notif_message")
    private String notifMessage;
    @SerializedName("notif_action_link")
    private String notifActionLink;
    @SerializedName("notif_receiver")
    private String notifReceiver;
    @SerializedName("notif_sender")
    private String notifSender;
    @SerializedName("notif_type")
    private String notifType;
    @SerializedName("notif_status")
    private String notifStatus;
    /**
     * Held as received; no date format is enforced here, so whoever reads it must parse it.
     */
    @SerializedName("notif_datetime")
    private String notifDatetime;

    public String getNotifId() {
        return notifId;
    }

    public void setNotifId(String notifId) {
        this.notifId = notifId;
    }

    public String getNotifTitle() {
        return notifTitle;
    }

    public void setNotifTitle(String notifTitle) {
        this.notifTitle = notifTitle;
    }

    public String getNotifMessage() {
        return notifMessage;
    }

    public void setNotifMessage(String notifMessage) {
        this.notifMessage = notifMessage;
    }

    public String getNotifActionLink() {
        return notifActionLink;
    }

    public void setNotifActionLink(String notifActionLink) {
        this.notifActionLink = notifActionLink;
    }

    public String getNotifReceiver() {
        return notifReceiver;
    }

    public void setNotifReceiver(String notifReceiver) {
        this.notifReceiver = notifReceiver;
    }

    public String getNotifSender() {
        return notifSender;
    }

    public void setNotifSender(String notifSender) {
        this.notifSender = notifSender;
    }

    public String getNotifType() {
        return notifType;
    }

    public void setNotifType(String notifType) {
        this.notifType = notifType;
    }

    public String getNotifStatus() {
        return notifStatus;
    }

    public void setNotifStatus(String notifStatus) {
        this.notifStatus = notifStatus;
    }

    public String getNotifDatetime() {
        return notifDatetime;
    }

    public void setNotifDatetime(String notifDatetime) {
        this.notifDatetime = notifDatetime;
    }
}
