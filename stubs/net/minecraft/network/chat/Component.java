package net.minecraft.network.chat;

import java.util.Map;

/** Stand-in for Minecraft's text component: translated at once from a one-line language table. */
public final class Component {
    private static final Map<String, String> LANGUAGE = Map.of("gui.experience.level", "%s");
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    /**
     * Formats at once, where the game's translatable component resolves its key when shown.
     */
    public static Component translatable(String key, Object... args) {
        return new Component(String.format(LANGUAGE.getOrDefault(key, key), args));
    }

    public String getString() {
        return text;
    }
}
