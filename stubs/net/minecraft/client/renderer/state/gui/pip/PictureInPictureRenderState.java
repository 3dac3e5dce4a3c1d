package net.minecraft.client.renderer.state.gui.pip;

/** Stand-in for Minecraft's picture-in-picture draw: something rendered apart and then blitted into the GUI. */
public interface PictureInPictureRenderState {}
