package net.minecraft.world.entity;

/** Stand-in for Minecraft's entity: something the camera can follow. */
public class Entity {}
