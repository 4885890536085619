package dev.fenbebex.csgohub.classes;

import java.io.Serializable;

/**
 * One stream of a match. Stored as Gson JSON, so the field names are the stored keys.
 */
public class MatchStreams implements Serializable {
    String flag;
    String name;
    String type;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
