/*
 * Serializable holder for extra details of a match: best-of text and its message, a list of
 * per-map results and a favourite flag. The getters and setters only read and write one field
 * each, with no checks.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchAdditionalInfo implements Serializable {
    String bestOf;
    String bestOfMessage;
    /**
     * The list is stored by reference in setMapInfo, and it stays null until that setter runs.
     */
    ArrayList<MatchMapResult> mapInfo;
    /**
     * Defaults to false until setUserFavorite is called.
     */
    boolean userFavorite;

    public boolean isUserFavorite() {
        return userFavorite;
    }

    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    public String getBestOf() {
        return bestOf;
    }

    public void setBestOf(String bestOf) {
        this.bestOf = bestOf;
    }

    public String getBestOfMessage() {
        return bestOfMessage;
    }

    public void setBestOfMessage(String bestOfMessage) {
        this.bestOfMessage = bestOfMessage;
    }

    public ArrayList<MatchMapResult> getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(ArrayList<MatchMapResult> mapInfo) {
        this.mapInfo = mapInfo;
    }
}
