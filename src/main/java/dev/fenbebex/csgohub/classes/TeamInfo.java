/*
 * Plain record of team statistics kept as strings: maps played, the wdl and kd values, a best
 * player and that player's ratio. Unlike the match classes, it is not Serializable.
 */
package dev.fenbebex.csgohub.classes;

public class TeamInfo {
    String mapsPlayed;
    /**
     * Values are stored as given and never parsed, so their format is set by whoever fills them.
     */
    String wdl;
    String kd;
    String bestPlayer;
    /**
     * Null until setBestPlayerRatio runs; it is kept apart from bestPlayer and not linked to it.
     */
    String bestPlayerRatio;

    public String getMapsPlayed() {
        return mapsPlayed;
    }

    public void setMapsPlayed(String mapsPlayed) {
        this.mapsPlayed = mapsPlayed;
    }

    public String getWdl() {
        return wdl;
    }

    public void setWdl(String wdl) {
        this.wdl = wdl;
    }

    public String getKd() {
        return kd;
    }

    public void setKd(String kd) {
        this.kd = kd;
    }

    public String getBestPlayer() {
        return bestPlayer;
    }

    public void setBestPlayer(String bestPlayer) {
        this.bestPlayer = bestPlayer;
    }

    public String getBestPlayerRatio() {
        return bestPlayerRatio;
    }

    public void setBestPlayerRatio(String bestPlayerRatio) {
        this.bestPlayerRatio = bestPlayerRatio;
    }
}
