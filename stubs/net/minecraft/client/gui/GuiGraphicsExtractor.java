package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's GUI draw recorder: each call is recorded in order with the pose and clip
 * it was made under; GuiRenderer paints the records.
 */
public class GuiGraphicsExtractor {
    public record Sprite(Identifier id, int sourceWidth, int sourceHeight, int u, int v, int x, int y, int width, int height, int color, Matrix3x2f pose, int[] scissor) {}
    public record Fill(int x0, int y0, int x1, int y1, int color, Matrix3x2f pose, int[] scissor) {}
    public record Text(String text, int x, int y, int color, Matrix3x2f pose, int[] scissor) {}

    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Object> records = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Object> records() {
        return records;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Each rectangle is pushed as given; Minecraft's GuiGraphics intersects a new clip with the
     * enclosing one.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissors.push(new int[] {x0, y0, x1, y1});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        blitSprite(pipeline, sprite, width, height, 0, 0, x, y, width, height, color);
    }

    /** Draws the width by height part at u, v of a sourceWidth by sourceHeight sprite. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int sourceWidth, int sourceHeight, int u, int v, int x, int y, int width, int height, int color) {
        records.add(new Sprite(sprite, sourceWidth, sourceHeight, u, v, x, y, width, height, color, new Matrix3x2f(pose), scissors.peek()));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        records.add(new Fill(x0, y0, x1, y1, color, new Matrix3x2f(pose), scissors.peek()));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) records.add(new Text(text, x + 1, y + 1, color & 0xFF000000 | (color & 0xFCFCFC) >> 2, new Matrix3x2f(pose), scissors.peek()));
        records.add(new Text(text, x, y, color, new Matrix3x2f(pose), scissors.peek()));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /**
     * The owner and seed are ignored here; Minecraft uses them when resolving the item's model.
     */
    public void item(Player owner, ItemStack stack, int x, int y, int seed) {
        records.add(new GuiItemRenderState(stack, x, y, new Matrix3x2f(pose), scissors.peek()));
    }

    /** The count text at the slot's bottom right, for stacks of more than one. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded; Minecraft's decorations also draw the durability bar and
        // cooldown overlay.
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }
}
