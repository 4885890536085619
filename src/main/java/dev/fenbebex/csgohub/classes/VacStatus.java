/*
 * Mutable record of one Steam profile lookup: identity, profile text, privacy and visibility
 * values, and ban data covering VAC, community, economy and trade bans. Each getter and setter
 * reads or writes exactly one field; nothing is validated, converted or derived. The two boolean
 * ban flags each have an isX and a getX getter that return the same field.
 */
package dev.fenbebex.csgohub.classes;

public class VacStatus {

    /**
     * success is a String rather than a boolean; its values come from whoever sets it.
     */
    String success;
    String steam64;
    String nickname;
    String stateMessage;
    String privacyState;
    /**
     * visibilityState, limited, numberOfVacBans and daysSinceLastBan are ints that default to 0,
     * so an unset value reads the same as an explicit 0.
     */
    int visibilityState;
    String image;
    /**
     * Defaults to false until setVacBanned runs.
     */
    boolean vacBanned;
    /**
     * economyBan and tradeBan are Strings, while vacBanned and communityBanned are booleans, so
     * the ban kinds are checked in different ways.
     */
    String economyBan;
    String tradeBan;
    int limited;
    String customUrl;
    String memberSince;
    String location;
    String realName;
    String summary;
    String headline;
    int numberOfVacBans;
    int daysSinceLastBan;
    /**
     * fullData stands apart from the other fields: setting it does not fill them, and setting them
     * does not change it.
     */
    String fullData;
    String onlineState;

    public String getFullData() {
        return fullData;
    }

    public void setFullData(String fullData) {
        this.fullData = fullData;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getSteam64() {
        return steam64;
    }

    public void setSteam64(String steam64) {
        this.steam64 = steam64;
    }

    public String getEconomyBan() {
        return economyBan;
    }

    public void setEconomyBan(String economyBan) {
        this.economyBan = economyBan;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTradeBan() {
        return tradeBan;
    }

    public void setTradeBan(String tradeBan) {
        this.tradeBan = tradeBan;
    }



    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }



    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }


    public String getPrivacyState() {
        return privacyState;
    }

    public void setPrivacyState(String privacyState) {
        this.privacyState = privacyState;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }




    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }


    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public void setMemberSince(String memberSince) {
        this.memberSince = memberSince;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the same field as getCommunityBanned.
     */
    public boolean isCommunityBanned() {
        return communityBanned;
    }

    public void setCommunityBanned(boolean communityBanned) {
        this.communityBanned = communityBanned;
    }

    /**
     * Declared here rather than with the other fields, but like them it starts at its default,
     * false.
     */
    boolean communityBanned;

    /**
     * Gives the same result as isCommunityBanned; either name can be used.
     */
    public boolean getCommunityBanned()
    {
        return communityBanned;
    }


    public boolean isVacBanned() {
        return vacBanned;
    }

    public void setVacBanned(boolean vacBanned) {
        this.vacBanned = vacBanned;
    }

    /**
     * Gives the same result as isVacBanned.
     */
    public boolean getVacBanned()
    {
        return vacBanned;
    }



    public int getNumberOfVacBans() {
        return numberOfVacBans;
    }

    /**
     * No range check, so negative counts are stored as given.
     */
    public void setNumberOfVacBans(int numberOfVacBans) {
        this.numberOfVacBans = numberOfVacBans;
    }

    public int getDaysSinceLastBan() {
        return daysSinceLastBan;
    }

    /**
     * Stored as given; 0 may mean either a value of zero or a value never set.
     */
    public void setDaysSinceLastBan(int daysSinceLastBan) {
        this.daysSinceLastBan = daysSinceLastBan;
    }


    public int getLimited() {
        return limited;
    }

    public void setLimited(int limited) {
        this.limited = limited;
    }



    public int getVisibilityState() {
        return visibilityState;
    }

    /**
     * Any int is accepted; the class defines no allowed range for visibility.
     */
    public void setVisibilityState(int visibilityState) {
        this.visibilityState = visibilityState;
    }


}
