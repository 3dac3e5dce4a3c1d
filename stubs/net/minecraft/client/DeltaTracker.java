package net.minecraft.client;

/** Stand-in for Minecraft's frame timing: the HUD here reads the clock itself, so it carries nothing. */
public interface DeltaTracker {}
