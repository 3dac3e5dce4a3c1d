package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

/** Stand-in for Minecraft's oversized item draw: an item whose model overhangs its slot. */
public record OversizedItemRenderState(GuiItemRenderState guiItemRenderState) implements PictureInPictureRenderState {}
