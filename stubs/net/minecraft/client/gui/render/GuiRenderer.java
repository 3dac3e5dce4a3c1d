/*
 * Paints on the CPU into a BufferedImage, where the game's renderer draws with GPU pipelines and
 * real textures, so sprites, items and glyphs are flat colours here.
 */
package net.minecraft.client.gui.render;

import java.awt.image.BufferedImage;
import java.util.Set;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.OversizedItemRenderState;

/**
 * Stand-in for Minecraft's GUI renderer: paints what GuiGraphicsExtractor recorded into an image,
 * sprites as coloured rectangles with a darker rim, items as squares coloured by their name and
 * text in the stand-in font, each under its pose and clip.
 */
public class GuiRenderer {
    /** The stand-in's rule for items whose model overhangs the slot. */
    private static final Set<String> OVERSIZED = Set.of("trident", "spyglass");
    private final PictureInPictureRenderer pictureInPicture = new PictureInPictureRenderer();
    private final BufferedImage image;
    private final int scale;

    private interface Texel {
        int color(float u, float v);
    }

    private GuiRenderer(int width, int height, int scale) {
        this.image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_RGB);
        this.scale = scale;
    }

    /** One GUI pixel becomes scale by scale image pixels, over a sky-blue background. */
    public static BufferedImage render(GuiGraphicsExtractor graphics, int scale) {
        GuiRenderer renderer = new GuiRenderer(graphics.guiWidth(), graphics.guiHeight(), scale);
        renderer.paint(new Matrix3x2f(), 0, 0, graphics.guiWidth(), graphics.guiHeight(), null, (u, v) -> 0xFF6A9FD8);
        for (Object record : graphics.records()) {
            switch (record) {
                case GuiGraphicsExtractor.Sprite s -> renderer.paint(s.pose(), s.x(), s.y(), s.width(), s.height(), s.scissor(),
                        (u, v) -> multiply(sprite(s.id().getPath(), s.u() + u * s.width(), s.v() + v * s.height(), s.sourceWidth(), s.sourceHeight()), s.color()));
                case GuiGraphicsExtractor.Fill f -> renderer.paint(f.pose(), f.x0(), f.y0(), f.x1() - f.x0(), f.y1() - f.y0(), f.scissor(), (u, v) -> f.color());
                case GuiGraphicsExtractor.Text t -> {
                    // Each character is a fixed 5 by 7 dot pattern on a 6-pixel advance, unlike
                    // the game's textured glyphs of varying width.
                    for (int index = 0; index < t.text().length(); index++) {
                        for (int row = 0; row < 7; row++) {
                            for (int column = 0; column < 5; column++) {
                                if (Font.pixel(t.text().charAt(index), column, row)) {
                                    renderer.paint(t.pose(), t.x() + index * 6 + column, t.y() + row, 1, 1, t.scissor(), (u, v) -> t.color());
                                }
                            }
                        }
                    }
                }
                case GuiItemRenderState item -> {
                    // In this stub an item is oversized only because of its name.
                    if (OVERSIZED.contains(item.stack().getItem())) {
                        renderer.pictureInPicture.blitTexture(new OversizedItemRenderState(item), renderer);
                    } else {
                        renderer.submitBlitFromItemAtlas(item);
                    }
                }
                default -> throw new IllegalArgumentException("unknown record " + record);
            }
        }
        return renderer.image;
    }

    private void submitBlitFromItemAtlas(GuiItemRenderState item) {
        blitItem(item, 0, -1);
    }

    /** An item is a square in a colour of its own name, grown by grow pixels each side, times color. */
    public void blitItem(GuiItemRenderState item, int grow, int color) {
        // Items become flat squares with a rim rather than rendered models.
        int base = 0xFF000000 | item.stack().getItem().hashCode() * 0x9E3779B1 >>> 8 | 0x303030;
        int size = 16 + 2 * grow;
        paint(item.pose(), item.x() - grow, item.y() - grow, size, size, item.scissor(),
                (u, v) -> multiply(u * size < 1 || v * size < 1 || u * size >= size - 1 || v * size >= size - 1 ? darker(base) : base, color));
    }

    /** Sprites by their names: the selection is a white frame, half icons fill their left half, the hotbar has slot walls. */
    private static int sprite(String path, float u, float v, int width, int height) {
        if (path.endsWith("hotbar_selection")) return u < 2 || v < 2 || u >= width - 2 || v >= height - 2 ? 0xFFFFFFFF : 0;
        if (path.endsWith("_half") && u >= width / 2F) return 0;
        int color = path.contains("container") || path.contains("empty") || path.contains("background") ? 0xFF383838
                : path.contains("heart") ? 0xFFE02020 : path.contains("armor") ? 0xFFD0D0E0 : path.contains("food") ? 0xFFC07020
                : path.contains("experience") ? 0xFF80FF20 : 0xFF8A8A8A;
        boolean rim = u < 1 || v < 1 || u >= width - 1 || v >= height - 1 || path.endsWith("hud/hotbar") && (u + 19) % 20 < 1;
        return rim ? darker(color) : color;
    }

    private static int darker(int color) {
        return multiply(color, 0xFF909090);
    }

    private static int multiply(int color, int tint) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) result |= ((color >>> shift & 255) * (tint >>> shift & 255) / 255) << shift;
        return result;
    }

    /** Blends texel over every image pixel whose centre falls in the rectangle as posed, and in the clip. */
    private void paint(Matrix3x2f pose, float x, float y, float width, float height, int[] scissor, Texel texel) {
        Matrix3x2f inverse = pose.invert(new Matrix3x2f());
        Vector2f point = new Vector2f();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            pose.transformPosition(x + (corner & 1) * width, y + (corner >> 1) * height, point);
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
        }
        int left = Math.max(0, (int) Math.floor(minX * scale)), right = Math.min(image.getWidth(), (int) Math.ceil(maxX * scale));
        int top = Math.max(0, (int) Math.floor(minY * scale)), bottom = Math.min(image.getHeight(), (int) Math.ceil(maxY * scale));
        for (int py = top; py < bottom; py++) {
            for (int px = left; px < right; px++) {
                float gx = (px + 0.5F) / scale, gy = (py + 0.5F) / scale;
                if (scissor != null && (gx < scissor[0] || gy < scissor[1] || gx >= scissor[2] || gy >= scissor[3])) continue;
                inverse.transformPosition(gx, gy, point);
                float u = (point.x - x) / width, v = (point.y - y) / height;
                if (u < 0 || v < 0 || u >= 1 || v >= 1) continue;
                int color = texel.color(u, v), alpha = color >>> 24, below = image.getRGB(px, py);
                int blended = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    blended |= ((color >>> shift & 255) * alpha + (below >>> shift & 255) * (255 - alpha)) / 255 << shift;
                }
                image.setRGB(px, py, blended);
            }
        }
    }
}
