package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's sound list: the sounds the mod plays, by their identifiers. */
public final class SoundEvents {
    /**
     * Plain identifiers stand where the game has sound events.
     */
    public static final Identifier FIRE_EXTINGUISH = Identifier.withDefaultNamespace("block.fire.extinguish");
    public static final Identifier GLASS_BREAK = Identifier.withDefaultNamespace("block.glass.break");

    private SoundEvents() {}
}
