/*
 * Tests the hotbar item animations. A drop from the selected stack scales its item and count text
 * up, and a hand swap dips the offhand slot; both then settle back. The config switches stop these
 * animations, and HotbarDropController counts only a shrinking stack in the selected slot as a
 * drop. Each test starts in a new world with 64 stone in slot 0 and a torch in the offhand, with
 * one frame already drawn.
 */
package derp.immersivehotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import derp.immersivehotbar.animation.hotbar.HotbarAnimationController;
import derp.immersivehotbar.animation.hotbar.HotbarDropController;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import java.util.List;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

class HotbarItemAnimationTest {
    private Player player;

    @BeforeEach
    void start() throws IllegalAccessException {
        player = Game.start();
        player.getInventory().setItem(0, new ItemStack("stone", 64));
        player.offhand = new ItemStack("torch", 1);
        Game.frame();
    }

    /** Drops one, swaps hands, and gives the frame 0.12 s into both animations. */
    private GuiGraphicsExtractor dropAndSwap() throws InterruptedException {
        player.drop(false);
        Game.frame();
        player.swapHands();
        Game.frame();
        // At 120 ms both animations are near their peak, which the last test places at 125 ms.
        Thread.sleep(120);
        return Game.frame();
    }

    @Test
    void aDropScalesTheSlotsItemAndItsCountAndASwapDipsTheOffhandSlot() throws InterruptedException {
        GuiGraphicsExtractor frame = dropAndSwap();
        // The selected slot now holds the torch, the offhand the 63 stone; both animate.
        List<Float> scales = Game.items(frame).stream().map(item -> item.pose().m00).toList();
        // m00 is the pose's x scale, so above 1.1 means drawn over 10% larger; index 0 is the
        // hotbar item and index 1 the offhand item.
        assertTrue(scales.get(0) > 1.1F && scales.get(1) > 1.1F, "scales " + scales);
        // The shadow and the count itself are both Text records, so one scaled "63" is enough.
        assertTrue(frame.records().stream().anyMatch(r -> r instanceof Text text && text.text().equals("63") && text.pose().m00 > 1.1F));
        // m21 is the y translation, so the offhand slot sprite has been pushed down by more than
        // two GUI pixels.
        assertTrue(Game.sprites(frame, "hud/hotbar_offhand_left").getFirst().pose().m21 > 2F);
        GuiItemRenderState offhand = Game.items(frame).get(1);
        // Maps the item's centre, 8 pixels in from its corner, through its pose; ending more than
        // 10 below the corner means the centre moved down by over 2 pixels.
        assertTrue(offhand.pose().transformPosition(offhand.x() + 8F, offhand.y() + 8F, new Vector2f()).y > offhand.y() + 10F);
        // After another 300 ms, about 0.42 s in all, both animations are done: unit scale and no
        // vertical offset everywhere.
        Thread.sleep(300);
        frame = Game.frame();
        assertTrue(Game.items(frame).stream().allMatch(item -> item.pose().m00 == 1F && item.pose().m21 == 0F));
        assertEquals(0F, Game.sprites(frame, "hud/hotbar_offhand_left").getFirst().pose().m21);
    }

    @Test
    void withTheAnimationsOffNothingMoves() throws InterruptedException {
        // With text scaling and offhand animations off, the count and the offhand slot must stay
        // put even though item scaling is still on.
        ImmersiveHotbarConfig.textScales = false;
        ImmersiveHotbarConfig.offhandAnimationsEnabled = false;
        GuiGraphicsExtractor frame = dropAndSwap();
        assertTrue(frame.records().stream().allMatch(r -> !(r instanceof Text text) || text.pose().m00 == 1F));
        assertEquals(0F, Game.sprites(frame, "hud/hotbar_offhand_left").getFirst().pose().m21);
        // Item animations are switched off only now, so this second drop's item must stay at scale
        // 1.
        ImmersiveHotbarConfig.hotbarItemAnimationsEnabled = false;
        player.drop(false);
        Game.frame();
        Thread.sleep(120);
        assertTrue(Game.items(Game.frame()).stream().allMatch(item -> item.pose().m00 == 1F));
    }

    @Test
    void onlyItemsLeavingTheSelectedSlotCountAsADrop() {
        HotbarDropController drops = new HotbarDropController();
        HotbarAnimationController animations = HotbarAnimationController.getInstance();
        // Started 0.125 s ago, a slot's animation is at its largest.
        long past = System.nanoTime() - 125_000_000L;
        player.getInventory().setItem(1, new ItemStack("apple", 1));
        // An item appearing in a slot that is not selected is not a drop.
        drops.update(player, true, past);
        player.getInventory().setSelectedSlot(1);
        // Selecting the slot shows its contents, but that is not a drop either.
        drops.update(player, true, past);
        player.getInventory().setItem(1, new ItemStack("apple", 5));
        // A growing stack is not a drop.
        drops.update(player, true, past);
        player.getInventory().setItem(1, new ItemStack("bread", 1));
        // Replacing the item with another kind is not a drop, even at count 1.
        drops.update(player, true, past);
        // Scale 1 shows that none of the four changes above was counted.
        assertEquals(1F, animations.visualScale(1));
        player.getInventory().setItem(1, ItemStack.EMPTY);
        // The slot empties across an update without a player, and the next update must not count
        // that as a drop.
        drops.update(null, false, past);
        drops.update(player, true, past);
        assertEquals(1F, animations.visualScale(1));
        player.getInventory().setItem(1, new ItemStack("apple", 5));
        drops.update(player, true, past);
        player.getInventory().setItem(1, new ItemStack("apple", 4));
        // Five apples down to four in the selected slot is the one case counted, so the scale
        // passes 1.2.
        drops.update(player, true, past);
        assertTrue(animations.visualScale(1) > 1.2F);
    }
}
