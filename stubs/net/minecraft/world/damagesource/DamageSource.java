package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's damage source: a damage type, tagged as the tags list it. */
public record DamageSource(String type) {
    public boolean is(TagKey tag) {
        return tag.values().contains(type);
    }
}
