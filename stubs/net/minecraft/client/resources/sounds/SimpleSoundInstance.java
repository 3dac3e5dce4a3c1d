package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's sound instance: which sound, at what pitch and volume. */
public record SimpleSoundInstance(Identifier sound, float pitch, float volume) {
    /**
     * Takes an identifier where the game's forUI takes a sound event, and keeps no position or
     * source.
     */
    public static SimpleSoundInstance forUI(Identifier sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }
}
