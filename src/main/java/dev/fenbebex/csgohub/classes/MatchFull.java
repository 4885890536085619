/*
 * Serializable pair that links a match's additional info with its upcoming-match entry; both
 * fields start null and are set separately.
 */
package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

public class MatchFull implements Serializable {
    MatchAdditionalInfo matchInfo;
    /**
     * Java serialization of this object also needs this value to be serializable, or null.
     */
    UpcomingMatch upcomingMatch;

    public MatchAdditionalInfo getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchAdditionalInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    public UpcomingMatch getUpcomingMatch() {
        return upcomingMatch;
    }

    public void setUpcomingMatch(UpcomingMatch upcomingMatch) {
        this.upcomingMatch = upcomingMatch;
    }
}
