package com.elvato.app.displayingbitmaps.ui;

/**
 * One entry of Data.json.
 */
public class ImageItem {
    private String title;
    private String thumbUrl;
    private String url;
    private String daUrl;
    private String highUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbnailUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setLowUrl(String url) {
        this.url = url;
    }

    public String getDaUrl() {
        return daUrl;
    }

    public void setGallery(String daUrl) {
        this.daUrl = daUrl;
    }

    public String getHighUrl() {
        return highUrl;
    }

    public void setHighUrl(String highUrl) {
        this.highUrl = highUrl;
    }
}
