/*
 * Serializable holder for one match. It keeps the ids, link, countdown and status strings, both
 * teams with their player lists, the event and streams, the winner and best-of count, the per-map
 * results and a favourite flag. Each getter returns the stored reference itself, so changing a
 * returned list changes the match.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One match from the matches API. Goes into Intent extras, so every field type must stay
 * Serializable.
 */
public class UpcomingMatch implements Serializable {
    String id;
    String url;
    String countdown;
    String matchId;
    String status;
    /**
     * Team is Serializable, so both teams are written along with the match.
     */
    Team teamOne;
    Team teamTwo;
    /**
     * Declared as ArrayList rather than List, so whatever is stored here is always a Serializable
     * list.
     */
    ArrayList<Player> teamOnePlayers;
    ArrayList<Player> teamTwoPlayers;
    /**
     * Event and MatchMapResult must be Serializable as well, or writing a match that holds one
     * throws NotSerializableException.
     */
    Event event;
    ArrayList<MatchStreams> matchStreams;
    /**
     * Stored as text rather than a Team reference, so this class does not tie it to teamOne or
     * teamTwo.
     */
    String winner;
    /**
     * A string, so a count such as 3 arrives as "3" and must be parsed before any arithmetic.
     */
    String bestOf;
    ArrayList<MatchMapResult> endedMatchMapResult;
    /**
     * A primitive, so it reads false until setIsFavorite is called and is never null.
     */
    boolean favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Team getTeamOne() {
        return teamOne;
    }

    public void setTeamOne(Team teamOne) {
        this.teamOne = teamOne;
    }

    public Team getTeamTwo() {
        return teamTwo;
    }

    public void setTeamTwo(Team teamTwo) {
        this.teamTwo = teamTwo;
    }

    public ArrayList<Player> getTeamOnePlayers() {
        return teamOnePlayers;
    }

    public void setTeamOnePlayers(ArrayList<Player> teamOnePlayers) {
        this.teamOnePlayers = teamOnePlayers;
    }

    public ArrayList<Player> getTeamTwoPlayers() {
        return teamTwoPlayers;
    }

    public void setTeamTwoPlayers(ArrayList<Player> teamTwoPlayers) {
        this.teamTwoPlayers = teamTwoPlayers;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public ArrayList<MatchStreams> getMatchStreams() {
        return matchStreams;
    }

    public void setMatchStreams(ArrayList<MatchStreams> matchStreams) {
        this.matchStreams = matchStreams;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getBestOf() {
        return bestOf;
    }

    public void setBestOf(String bestOf) {
        this.bestOf = bestOf;
    }

    public ArrayList<MatchMapResult> getEndedMatchMapResult() {
        return endedMatchMapResult;
    }

    public void setEndedMatchMapResult(ArrayList<MatchMapResult> endedMatchMapResult) {
        this.endedMatchMapResult = endedMatchMapResult;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setIsFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
