/*
 * Holds one video's token, date, author, title and description, each a string stored and returned
 * as given.
 */
package dev.fenbebex.csgohub.classes;

/**
 * One video; the token is the YouTube video id.
 */
public class Video {
    String token;
    /**
     * Kept as text; nothing here parses it, so any ordering by date depends on its string form.
     */
    String date;
    String author;
    String title;
    String description;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
