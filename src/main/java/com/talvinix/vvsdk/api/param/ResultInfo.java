package com.talvinix.vvsdk.api.param;

/**
 * Init request: the device's mac (title), imei (content), model (url) and system release
 * (imageUrl), and status 1 when the game's channel changed since the last start.
 */
public class ResultInfo {
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private int status;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
