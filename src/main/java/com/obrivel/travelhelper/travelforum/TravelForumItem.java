package com.obrivel.travelhelper.travelforum;

import java.io.Serializable;

/**
 * A travel forum thread (ApiParser id 104, Bundle "list"). It is also the "forum_item" extra of
 * ForumChatActivity, whose first row repeats the thread, so it is Serializable.
 */
public class TravelForumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String updateId;
    private String updateContent;
    /**
     * "1" when the thread carries an image, "0" otherwise.
     */
    private String hasImage;
    private String image;
    private String createdOn;
    private String category;
    private String createdBy;
    private String username;
    /**
     * Number of replies, as sent by the server.
     */
    private String totReplies;

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getHasImage() {
        return hasImage;
    }

    public void setHasImage(String hasImage) {
        this.hasImage = hasImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTotReplies() {
        return totReplies;
    }

    public void setTotReplies(String totReplies) {
        this.totReplies = totReplies;
    }
}
