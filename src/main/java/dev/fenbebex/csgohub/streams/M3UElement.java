/*
 * Holds one stream choice: a display name and the address to play.
 */
package dev.fenbebex.csgohub.streams;

public class M3UElement {
	public String name;
	public String url;

	public M3UElement(String name, String url) {
		super();
		this.name = name;
		this.url = url;
	}

	public String toString() {
		return "name: " + name + " url: " + url;
	}

}
