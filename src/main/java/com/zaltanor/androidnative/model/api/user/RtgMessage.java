/*
 * Gson model of one player message. Its fields are boxed, so any key missing from a list reply
 * stays null instead of becoming 0 or false.
 */
package com.zaltanor.androidnative.model.api.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One player message; its text may arrive only when the message is fetched on its own.
 */
public class RtgMessage {

    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("Text")
    private String text;
    @Expose
    @SerializedName("IsRead")
    private Boolean read;
    @Expose
    @SerializedName("Title")
    private String title;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the boxed flag, which is null when IsRead was absent. Unboxing that null into a
     * boolean throws NullPointerException.
     */
    public Boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
