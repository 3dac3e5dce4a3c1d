package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's game rules: boolean rules by name, off until set. */
public class GameRules {
    public static final String KEEP_INVENTORY = "keepInventory";
    private final Map<String, Boolean> values = new HashMap<>();

    /**
     * Every rule reads false until set, unlike the game's per-rule defaults.
     */
    public boolean get(String rule) {
        return values.getOrDefault(rule, false);
    }

    public void set(String rule, boolean value) {
        values.put(rule, value);
    }
}
