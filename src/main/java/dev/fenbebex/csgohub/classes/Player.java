/*
 * Serializable holder for a player. The id, web id, team id, name, flag and image describe the
 * roster entry, and the sb-prefixed fields carry the player's scoreboard values. Every value is a
 * string kept as set.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

/**
 * A roster player of a match, or a scorebot entry (the sb fields).
 */
public class Player implements Serializable {
    String id;
    String webId;
    /**
     * Links the player to a Team by that team's id; nothing here checks that such a team exists.
     */
    String teamId;
    String name;
    String flag;
    String image;
    String sbName;
    String sbScore;
    String sbId;
    String sbDeath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    /**
     * sbScore, sbId and sbDeath have setters only, so this class fills them but never reads them
     * back.
     */
    public void setSbScore(String sbScore) {
        this.sbScore = sbScore;
    }

    public void setSbId(String sbId) {
        this.sbId = sbId;
    }

    public void setSbDeath(String sbDeath) {
        this.sbDeath = sbDeath;
    }
}
