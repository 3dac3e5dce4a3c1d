package net.minecraft.tags;

import java.util.Set;

/** Stand-in for Minecraft's tag: its name and the damage types it holds, as the game's tag files list them. */
public record TagKey(String name, Set<String> values) {}
