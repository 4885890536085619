/*
 * Holds one saved server: the id and ip identify it, and the title, map, capacity and password
 * flag describe it. Each value is kept exactly as set, with no checks.
 */
package dev.fenbebex.csgohub.classes;

/**
 * A saved game server; title, map and capacity come from the live query.
 */
public class FavoriteServer {
    /**
     * This field can only be written: setId stores it, and no getter for it is declared.
     */
    String id;
    String ip;
    String title;
    String map;
    String capacity;
    /**
     * Stays false until setPasswordProtected is called.
     */
    boolean passwordProtected;

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }
}
