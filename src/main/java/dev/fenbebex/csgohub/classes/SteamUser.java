/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package dev.fenbebex.csgohub.classes;

public class SteamUser {
}
