/*
 * Serializable holder for a team: id, web id, name, flag and image identify and show it, teamInfo
 * nests further details, and the mc-prefixed fields hold its bracket notes, group and place.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

/**
 * A team of a match, a favourite team or a major bracket entry (the mc fields).
 */
public class Team implements Serializable {
    String id;
    String webId;
    String name;
    String flag;
    String image;
    /**
     * Team is Serializable, so TeamInfo must be Serializable too, or writing a Team that holds one
     * throws NotSerializableException.
     */
    TeamInfo teamInfo;
    String mcNotes;
    String mcGroup;
    /**
     * Setter only; as an int it reads 0 until set, never null.
     */
    int mcPosition;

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

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public String getMcNotes() {
        return mcNotes;
    }

    public void setMcNotes(String mcNotes) {
        this.mcNotes = mcNotes;
    }

    public String getMcGroup() {
        return mcGroup;
    }

    public void setMcGroup(String mcGroup) {
        this.mcGroup = mcGroup;
    }

    public void setMcPosition(int mcPosition) {
        this.mcPosition = mcPosition;
    }
}
