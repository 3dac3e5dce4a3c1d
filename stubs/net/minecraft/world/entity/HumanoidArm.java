package net.minecraft.world.entity;

/** Stand-in for Minecraft's main-arm choice. */
public enum HumanoidArm { LEFT, RIGHT }
