/*
 * Static helpers the hotbar mixin calls around each slot's item draw. One scales a drawing about
 * the item's centre, and the other fills a highlight behind the selected item.
 */
package derp.immersivehotbar.animation.hotbar;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Draws what the item animations add around a slot's 16-pixel item at x, y. */
public final class HotbarAnimationRenderer {
    private HotbarAnimationRenderer() {}

    /** Runs draw scaled about the item's centre. */
    public static void withItemScale(GuiGraphicsExtractor graphics, int x, int y, float scale, Runnable draw) {
        graphics.pose().pushMatrix();
        try {
            // Moving to the centre, scaling, then moving back keeps the point x+8, y+8 fixed. At
            // scale 1.3, the 16 px item grows to about 20.8 px around it.
            graphics.pose().translate(x + 8F, y + 8F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-x - 8F, -y - 8F);
            draw.run();
        } finally {
            // Popping in finally restores the pose even if draw throws.
            graphics.pose().popMatrix();
        }
    }

    /** A soft light behind the selected item, drawn under it. */
    public static void drawSlotEffects(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, boolean selected) {
        // Fills an 18 px square, one pixel beyond the item on each side.
        if (selected && !stack.isEmpty()) graphics.fill(x - 1, y - 1, x + 17, y + 17, 0x50FFFFE0);
    }
}
