package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Stand-in for Minecraft's pipeline list: the one pipeline the HUD draws with. */
public final class RenderPipelines {
    /**
     * The game lists many pipelines, but only the HUD's one is defined here.
     */
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {}
}
