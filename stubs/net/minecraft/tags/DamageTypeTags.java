package net.minecraft.tags;

import java.util.Set;

/** Stand-in for Minecraft's damage-type tags that the mod asks for. */
public final class DamageTypeTags {
    /**
     * Fixed sets, where the game loads its tags from data.
     */
    public static final TagKey IS_FIRE = new TagKey("is_fire", Set.of("in_fire", "on_fire", "lava", "hot_floor", "campfire"));
    public static final TagKey IS_FREEZING = new TagKey("is_freezing", Set.of("freeze"));
    public static final TagKey IS_FALL = new TagKey("is_fall", Set.of("fall", "stalagmite"));

    private DamageTypeTags() {}
}
