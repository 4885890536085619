/*
 * Serializable score record for one map of a match. It holds the map name, overall, first-half and
 * second-half scores for two teams, a color string beside each half score, and free extra details.
 * Every value is a String, so scores are kept exactly as given and are never parsed, summed or
 * checked against each other here. Getters return null for any field not yet set.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

public class MatchMapResult implements Serializable{
    String mapName;
    /**
     * The overall score is stored on its own and is not computed from the two half scores.
     */
    String teamOneOverallScore;
    String teamOneFirstHalfScore;
    String teamOneSecondHalfScore;
    /**
     * Each half score has its own color field, so the first and second half of the same team can
     * carry different colors.
     */
    String teamOneFirstHalfScoreColor;
    String teamOneSecondHalfScoreColor;
    /**
     * Team two's fields mirror team one's, field for field.
     */
    String teamTwoOverallScore;
    String teamTwoFirstHalfScore;
    String teamTwoSecondHalfScore;
    String teamTwoFirstHalfScoreColor;
    String teamTwoSecondHalfScoreColor;
    /**
     * Free text for the map; nothing in this class reads or formats it.
     */
    String mapExtraDetails;

    /**
     * The color accessors come first but work like the rest: each reads or writes a single field.
     */
    public String getTeamOneFirstHalfScoreColor() {
        return teamOneFirstHalfScoreColor;
    }

    /**
     * Any string, null included, is stored without checks.
     */
    public void setTeamOneFirstHalfScoreColor(String teamOneFirstHalfScoreColor) {
        this.teamOneFirstHalfScoreColor = teamOneFirstHalfScoreColor;
    }

    public String getTeamTwoFirstHalfScoreColor() {
        return teamTwoFirstHalfScoreColor;
    }

    public void setTeamTwoFirstHalfScoreColor(String teamTwoFirstHalfScoreColor) {
        this.teamTwoFirstHalfScoreColor = teamTwoFirstHalfScoreColor;
    }

    public String getTeamOneSecondHalfScoreColor() {
        return teamOneSecondHalfScoreColor;
    }

    public void setTeamOneSecondHalfScoreColor(String teamOneSecondHalfScoreColor) {
        this.teamOneSecondHalfScoreColor = teamOneSecondHalfScoreColor;
    }

    public String getTeamTwoSecondHalfScoreColor() {
        return teamTwoSecondHalfScoreColor;
    }

    public void setTeamTwoSecondHalfScoreColor(String teamTwoSecondHalfScoreColor) {
        this.teamTwoSecondHalfScoreColor = teamTwoSecondHalfScoreColor;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * The overall-score accessors do not touch the half-score fields, so setting one never updates
     * another.
     */
    public String getTeamOneOverallScore() {
        return teamOneOverallScore;
    }

    public void setTeamOneOverallScore(String teamOneOverallScore) {
        this.teamOneOverallScore = teamOneOverallScore;
    }

    public String getTeamTwoOverallScore() {
        return teamTwoOverallScore;
    }

    public void setTeamTwoOverallScore(String teamTwoOverallScore) {
        this.teamTwoOverallScore = teamTwoOverallScore;
    }

    public String getTeamOneFirstHalfScore() {
        return teamOneFirstHalfScore;
    }

    public void setTeamOneFirstHalfScore(String teamOneFirstHalfScore) {
        this.teamOneFirstHalfScore = teamOneFirstHalfScore;
    }

    public String getTeamTwoFirstHalfScore() {
        return teamTwoFirstHalfScore;
    }

    public void setTeamTwoFirstHalfScore(String teamTwoFirstHalfScore) {
        this.teamTwoFirstHalfScore = teamTwoFirstHalfScore;
    }

    public String getTeamOneSecondHalfScore() {
        return teamOneSecondHalfScore;
    }

    public void setTeamOneSecondHalfScore(String teamOneSecondHalfScore) {
        this.teamOneSecondHalfScore = teamOneSecondHalfScore;
    }

    public String getTeamTwoSecondHalfScore() {
        return teamTwoSecondHalfScore;
    }

    public void setTeamTwoSecondHalfScore(String teamTwoSecondHalfScore) {
        this.teamTwoSecondHalfScore = teamTwoSecondHalfScore;
    }

    public String getMapExtraDetails() {
        return mapExtraDetails;
    }

    /**
     * Last setter; the class has no constructor, so every field is filled through these setters.
     */
    public void setMapExtraDetails(String mapExtraDetails) {
        this.mapExtraDetails = mapExtraDetails;
    }
}
