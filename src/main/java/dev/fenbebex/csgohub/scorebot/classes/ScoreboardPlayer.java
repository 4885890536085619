/*
 * Holds one scoreboard row as a three-element array: name, kills, deaths.
 */
package dev.fenbebex.csgohub.scorebot.classes;

public class ScoreboardPlayer
{
    public String[] data;

    public ScoreboardPlayer(String name, String kills, String death)
    {
        data = new String[] {name, kills, death };
    }
}
