/*
 * Serializable holder for one news entry: title, image, link, body text and date, all strings,
 * each stored and returned as given.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

/**
 * One news item.
 */
public class News implements Serializable {
    String title;
    String img;
    String url;
    /**
     * Separate from date below: getData and getDate return different fields, with names only one
     * letter apart.
     */
    String data;
    String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
