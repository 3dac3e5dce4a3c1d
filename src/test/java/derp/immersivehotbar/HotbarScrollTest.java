/*
 * Tests the hotbar selection animation in two ways. Full frames cover wheel wraparound, number-key
 * slides, the squash while moving and the smooth-scrolling switch. Direct calls to
 * HotbarScrollAnimation cover the bouncy overshoot, the speed and which inputs wrap. Positions are
 * in GUI pixels, 20 per slot: slot n is at 20n in the animation, and its selection is centred at
 * 133 + 20n on the 427-wide GUI.
 */
package derp.immersivehotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import derp.immersivehotbar.animation.hotbar.HotbarScrollAnimation;
import derp.immersivehotbar.compat.SmoothScrollingCompat;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import java.util.List;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor.Sprite;
import net.minecraft.world.entity.player.Inventory;

class HotbarScrollTest {
    /**
     * Nanoseconds per millisecond, for the times passed to HotbarScrollAnimation.update.
     */
    private static final long MS = 1_000_000L;
    private Inventory inventory;

    @BeforeEach
    void start() throws IllegalAccessException {
        inventory = Game.start().getInventory();
    }

    /** The centre of a drawn selection; slot n's rests at 133 + 20n on the 427-wide GUI. */
    private static float centre(Sprite selection) {
        // Takes the centre through the sprite's pose, so the animation's translation and scale are
        // included.
        return selection.pose().transformPosition(selection.x() + selection.width() / 2F, selection.y() + selection.height() / 2F, new Vector2f()).x;
    }

    @Test
    void theWheelPastTheLastSlotWrapsWhileANumberKeySlidesAcross() throws InterruptedException {
        // At a quarter of the speed whose slide takes 0.2 s, a slide lasts about 0.8 s. The frame
        // 150 ms in is therefore mid-way, and the one after another 800 ms is at rest.
        ImmersiveHotbarConfig.hotbarScrollSpeed = 0.25F;
        ImmersiveHotbarConfig.hotbarScrollBouncy = false;
        inventory.setSelectedSlot(8);
        Game.frame();
        // A negative vertical step selects the next slot, so from slot 8 it wraps round to 0.
        Game.MC.mouseHandler.onScroll(0L, 0.0, -1.0);
        assertEquals(0, inventory.getSelectedSlot());
        Game.frame();
        Thread.sleep(150);
        // Leaving the bar's right end and entering at its left, both clipped to the bar.
        List<Sprite> wrapping = Game.sprites(Game.frame(), "hud/hotbar_selection");
        // Wrapping draws the selection twice: one copy leaves past slot 8's centre at 293 (133 +
        // 160), and one enters left of slot 0's centre at 133.
        assertEquals(2, wrapping.size());
        assertTrue(centre(wrapping.get(0)) > 293F && centre(wrapping.get(1)) < 133F);
        assertNotNull(wrapping.get(1).scissor());
        Thread.sleep(800);
        List<Sprite> rest = Game.sprites(Game.frame(), "hud/hotbar_selection");
        assertEquals(1, rest.size());
        // Slot 0 at rest: 133 + 20 × 0.
        assertEquals(133F, centre(rest.getFirst()), 0.01F);

        // Setting the slot directly, as a number key does, slides back across the bar rather than
        // wrapping.
        inventory.setSelectedSlot(8);
        Game.frame();
        Thread.sleep(150);
        Sprite sliding = Game.sprites(Game.frame(), "hud/hotbar_selection").getFirst();
        // A slide that stays on the bar is drawn once and unclipped.
        assertNull(sliding.scissor());
        assertTrue(centre(sliding) > 133F && centre(sliding) < 293F, "between the slots: " + centre(sliding));
        // Squashed flat and stretched wide while it moves.
        assertTrue(sliding.pose().m00 > 1.01F && sliding.pose().m11 < 0.99F);

        // With smooth scrolling off the selection jumps: slot 3 is at 133 + 60 = 193 in the very
        // next frame.
        ImmersiveHotbarConfig.smoothHotbarScrolling = false;
        inventory.setSelectedSlot(3);
        assertEquals(193F, centre(Game.sprites(Game.frame(), "hud/hotbar_selection").getFirst()), 0.01F);
    }

    /** The positions of a slide from slot from to slot to, every 10 ms for 0.5 s. */
    private static float[] slide(int from, int to, int input, boolean wraparound, boolean bouncy, float speed) {
        // The first update, at time 0, settles the animation on slot from. Then 51 updates, 10 ms
        // apart, aim at slot to, and each returned position is kept.
        HotbarScrollAnimation animation = new HotbarScrollAnimation();
        animation.update(from, true, wraparound, bouncy, speed, 0, 0L);
        float[] positions = new float[51];
        for (int step = 0; step <= 50; step++) {
            // The wheel input goes only with step 0, as a single scroll event would; later steps
            // only advance the time.
            positions[step] = animation.update(to, true, wraparound, bouncy, speed, step == 0 ? input : 0, step * 10 * MS);
        }
        return positions;
    }

    @Test
    void bouncyOvershootsThenSettlesAndThePlainSlideNeverPasses() {
        float[] plain = slide(0, 2, 0, true, false, 1F), bouncy = slide(0, 2, 0, true, true, 1F);
        float plainMax = 0F, bouncyMax = 0F;
        for (int step = 0; step <= 50; step++) {
            plainMax = Math.max(plainMax, plain[step]);
            bouncyMax = Math.max(bouncyMax, bouncy[step]);
        }
        // Slot 2 is 40 pixels in; the plain slide reaches it and never passes it.
        assertEquals(40F, plainMax);
        assertTrue(bouncyMax > 42F, "overshoot: " + bouncyMax);
        // By step 50, 0.5 s in, the bouncy slide has settled exactly on 40.
        assertEquals(40F, bouncy[50]);
        // Twice the speed arrives in half the 0.2 s.
        assertTrue(plain[10] < 40F);
        // At step 10, 0.1 s in, double speed has already arrived while speed 1 has not.
        assertEquals(40F, slide(0, 2, 0, true, false, 2F)[10]);
    }

    @Test
    void onlyAWheelStepPastTheEndWrapsPastIt() {
        float[] forward = slide(8, 0, 1, true, false, 1F), backward = slide(0, 8, -1, true, false, 1F);
        // From slot 8 at 160, a forward wheel step to slot 0 first moves on past 160 toward 180,
        // one slot beyond the end, and ends at 0.
        assertEquals(160F, forward[0]);
        assertTrue(forward[10] > 160F && forward[10] < 180F);
        assertEquals(0F, forward[50]);
        // Going backward, the slide starts at 180, one slot past the end, and comes down to slot
        // 8's 160.
        assertEquals(180F, backward[0]);
        assertTrue(backward[10] > 160F && backward[10] < 180F);
        assertEquals(160F, backward[50]);
        // A number key, or the wheel with wraparound off, slides back across the bar.
        assertTrue(slide(8, 0, 0, true, false, 1F)[10] < 160F);
        assertTrue(slide(8, 0, 1, false, false, 1F)[10] < 160F);
    }

    @Test
    void theCompatOwnsTheSelectorOnlyWithSmoothScrollingOn() {
        // The test class path holds the other mod's fabric.mod.json.
        assertTrue(SmoothScrollingCompat.ownsSelector(true));
        // The other mod being present is not enough on its own; with smooth scrolling off the
        // selector is not the compat's.
        assertFalse(SmoothScrollingCompat.ownsSelector(false));
    }
}
