/*
 * Holds one datacenter's country, capacity and load strings; capacity has a setter only, so it is
 * stored but not read back here.
 */
package dev.fenbebex.csgohub.classes;

/**
 * Load of one matchmaking datacenter.
 */
public class SteamStatus {
    String country;
    String capacity;
    String load;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }
}
