/*
 * Holds one comment on a road update. It is created empty and filled by setters, and fields not
 * set stay null. The timestamp and the image file name are kept as received text, so any date
 * ordering or image loading is up to the caller.
 */
package com.obrivel.travelhelper.data;

/**
 * One comment posted on a road update: who posted it, the text, when, and the posted image file.
 */
public class RouteUpdateDetailItem {

    private String id;
    private String routeUpdateId;
    private String updatedBy;
    private String comment;
    /**
     * This is text, not a Date, so sorting comments by it gives time order only if the sender's
     * format sorts that way as text.
     */
    private String createdOn;
    private String imageLoc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRouteUpdateId(String routeUpdateId) {
        this.routeUpdateId = routeUpdateId;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getImageLoc() {
        return imageLoc;
    }

    public void setImageLoc(String imageLoc) {
        this.imageLoc = imageLoc;
    }
}
