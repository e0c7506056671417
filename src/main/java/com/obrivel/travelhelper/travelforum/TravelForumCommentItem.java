package com.obrivel.travelhelper.travelforum;

import java.io.Serializable;

/**
 * A message row of a forum thread (ApiParser id 105, Bundle "list"). The position picks the bubble
 * layout of ForumChatAdapter: LEFT (others' comments), RIGHT (the user's own comments) or CENTER
 * (the thread itself, shown as the first row).
 */
public class TravelForumCommentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String updateId;
    private String updateContent;
    /**
     * "0" when the comment has no image.
     */
    private String hasImage;
    private String createdOn;
    private String category;
    private String createdBy;
    /**
     * "1" when the comment was written by the forum admin.
     */
    private String isAdmin;
    /**
     * ForumChatAdapter.LEFT, RIGHT or CENTER.
     */
    private int position;
    private String image;
    private String username;

    public TravelForumCommentItem(String updateId, String updateContent, String hasImage, String createdOn,
                                  String category, String createdBy, String isAdmin, Integer position,
                                  String image, String username) {
        this.updateId = updateId;
        this.updateContent = updateContent;
        this.hasImage = hasImage;
        this.createdOn = createdOn;
        this.category = category;
        this.createdBy = createdBy;
        this.isAdmin = isAdmin;
        this.position = position;
        this.image = image;
        this.username = username;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getHasImage() {
        return hasImage;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public int getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }

    public String getUsername() {
        return username;
    }
}
