package com.obrivel.travelhelper.adapter;

/**
 * One travel update: the update text (title), its date (second title), whether it has an image,
 * the server's update id and its category ("warn" goes to the Warning tab).
 */
public class TravelUpdateItem {

    private String title;
    private String secondTitle;
    private boolean imageflag;
    private int updateId;
    private String category;

    public TravelUpdateItem() {
    }

    public TravelUpdateItem(String title, String secondTitle, boolean imageflag, int updateId,
            String category) {
        this.title = title;
        this.secondTitle = secondTitle;
        this.imageflag = imageflag;
        this.updateId = updateId;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public boolean getImageflag() {
        return imageflag;
    }

    public void setImageflag(boolean imageflag) {
        this.imageflag = imageflag;
    }

    public int getUpdateId() {
        return updateId;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
