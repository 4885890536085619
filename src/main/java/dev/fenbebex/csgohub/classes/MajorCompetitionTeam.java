package dev.fenbebex.csgohub.classes;

/**
 * One bracket row of the major: a pair of teams.
 */
public class MajorCompetitionTeam {
    Team teamOne;
    Team teamTwo;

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
}
