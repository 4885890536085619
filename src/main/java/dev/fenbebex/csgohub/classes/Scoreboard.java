package dev.fenbebex.csgohub.classes;

/**
 * Declares no members; the scoreboard rows are ScoreboardPlayer.
 */
public class Scoreboard {
}
