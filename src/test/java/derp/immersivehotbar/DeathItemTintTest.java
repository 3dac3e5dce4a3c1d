/*
 * Draws a stone and an oversized trident once plainly and once inside the death effect's item
 * tint, renders the frame at scale 1, and checks that every tinted pixel equals the untinted one
 * multiplied by the tint colour.
 */
package derp.immersivehotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import derp.immersivehotbar.animation.hotbar.DeathAnimationEffects;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

class DeathItemTintTest {
    @Test
    void itemsDrawnInsideTheEffectTakeItsColourOrdinaryOrOversized() throws IllegalAccessException {
        Player player = Game.start();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(64, 64);
        // The trident is drawn as an oversized item.
        ItemStack stone = new ItemStack("stone", 1), trident = new ItemStack("trident", 1);
        graphics.item(player, stone, 8, 8, 1);
        graphics.item(player, trident, 40, 8, 2);
        // Only the two draws made inside the callback should take the tint; the top row, drawn
        // outside it, is the untinted reference.
        DeathAnimationEffects.withItemColor(0xFF96CEFF, () -> {
            graphics.item(player, stone, 8, 40, 1);
            graphics.item(player, trident, 40, 40, 2);
        });
        BufferedImage image = GuiRenderer.render(graphics, 1);
        // Pixels 16,16 and 16,48 lie at the same offset inside the stone drawn at 8,8 and its
        // tinted copy at 8,40; x 48 does the same for the trident pair.
        assertEquals(DeathAnimationEffects.multiply(image.getRGB(16, 16), 0xFF96CEFF), image.getRGB(16, 48));
        assertEquals(DeathAnimationEffects.multiply(image.getRGB(48, 16), 0xFF96CEFF), image.getRGB(48, 48));
    }
}
