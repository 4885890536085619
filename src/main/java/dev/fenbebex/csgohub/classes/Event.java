/*
 * Holds an event's details as plain strings with getters and setters and does no parsing or
 * checks. Dates, team count and prize stay text. Being Serializable lets an Event travel in intent
 * extras.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

/**
 * An event of a match, or a live event from the events API.
 */
public class Event implements Serializable {
    String id;
    String name;
    String url;
    String image;
    String data;
    /**
     * Kept as given, with no format enforced, like endDate.
     */
    String startDate;
    String endDate;
    String description;
    String flag;
    String location;
    String prize;
    /**
     * A String, so callers parse it themselves if they need a number.
     */
    String noOfTeams;
    String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getNoOfTeams() {
        return noOfTeams;
    }

    public void setNoOfTeams(String noOfTeams) {
        this.noOfTeams = noOfTeams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
