/*
 * Holds one inventory entry and sorts by position, so Collections.sort on a list of them runs from
 * the lowest slot up. Names, colours, description and price data are kept as given. classId,
 * instanceId, backgroundColor, type and position can be set but have no getters.
 */
package dev.fenbebex.csgohub.classes;

/**
 * One inventory item, ordered by its inventory slot. Stored as Gson JSON, so the field names are
 * the stored keys.
 */
public class SteamInventoryItem implements Comparable<SteamInventoryItem> {
    String classId;
    String instanceId;
    String image;
    String marketName;
    String nameColor;
    String backgroundColor;
    String type;
    /**
     * Only compareTo reads this field. It starts at 0, so items never given a position sort
     * together at slot 0, ahead of every positive slot.
     */
    int position;
    String color;
    String description;
    /**
     * Reads 0.0 until setMarketPrice is called, which looks the same as a real price of zero.
     */
    double marketPrice;
    String marketPriceDate;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getMarketPriceDate() {
        return marketPriceDate;
    }

    public void setMarketPriceDate(String marketPriceDate) {
        this.marketPriceDate = marketPriceDate;
    }

    @Override
    public int compareTo(SteamInventoryItem another) {
        // Compares instead of subtracting, so extreme positions cannot overflow; positions 3 and 7
        // give -1, and equal slots give 0.
        return position < another.position ? -1 : (position == another.position ? 0 : 1);
    }
}
