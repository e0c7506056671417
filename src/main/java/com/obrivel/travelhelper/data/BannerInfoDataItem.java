package com.obrivel.travelhelper.data;

/**
 * One page of the home banner slider. A "text" entry carries a heading and content; any other
 * type carries an image with its caption, category and id.
 */
public class BannerInfoDataItem {

    private String heading;
    private String content;
    private String image;
    private String cat;
    private String id;
    private String cap;
    private String type;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
