/*
 * Holds one name, readable through the public field or getName.
 */
package dev.fenbebex.csgohub.classes;

public class RadioResult {
    public String name;

    public RadioResult(String _name) {
        this.name = _name;
    }

    public String getName() {
        return this.name;
    }
}
