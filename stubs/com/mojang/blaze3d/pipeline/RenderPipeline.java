package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's render pipeline: only its name, since the stand-in renderer draws every pipeline alike. */
public record RenderPipeline(String name) {}
