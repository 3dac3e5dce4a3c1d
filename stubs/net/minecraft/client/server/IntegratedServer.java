package net.minecraft.client.server;

import net.minecraft.world.level.gamerules.GameRules;

/** Stand-in for the single-player server: it holds the level's game rules. */
public class IntegratedServer {
    /**
     * Holds only game rules, and no world or server runs here.
     */
    private final GameRules gameRules = new GameRules();

    public GameRules getGameRules() {
        return gameRules;
    }
}
