package net.minecraft.client.renderer.state.gui;

import org.joml.Matrix3x2f;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's recorded item draw: the stack, its 16-pixel slot and the pose and clip it was drawn under. */
public class GuiItemRenderState {
    private final ItemStack stack;
    private final int x;
    private final int y;
    private final Matrix3x2f pose;
    private final int[] scissor;

    public GuiItemRenderState(ItemStack stack, int x, int y, Matrix3x2f pose, int[] scissor) {
        this.stack = stack;
        this.x = x;
        this.y = y;
        this.pose = pose;
        this.scissor = scissor;
    }

    public ItemStack stack() {
        return stack;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public Matrix3x2f pose() {
        return pose;
    }

    public int[] scissor() {
        return scissor;
    }
}
