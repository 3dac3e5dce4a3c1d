package net.minecraft.client.gui.render.pip;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.pip.OversizedItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/** Stand-in for Minecraft's picture-in-picture renderer: here it only draws oversized items, a few pixels past their slot. */
public class PictureInPictureRenderer {
    /**
     * This class is concrete and casts every state to an oversized item, while the game's class is
     * abstract.
     */
    public void blitTexture(PictureInPictureRenderState state, GuiRenderer renderer) {
        renderer.blitItem(((OversizedItemRenderState) state).guiItemRenderState(), 4, -1);
    }
}
