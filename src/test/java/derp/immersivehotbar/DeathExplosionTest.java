/*
 * Drives the death explosion through the Game helper. Each test starts a player holding stone in
 * slot 0 and apples in slot 2, with slot 2 selected, then kills it with a damage source named by a
 * string. The tests read the sprites, items and sounds recorded from the frames that follow. They
 * share the single DeathExplosionController and change config fields and game rules in place.
 * Several call start again mid-test to begin with a fresh player.
 */
package derp.immersivehotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import derp.immersivehotbar.animation.hotbar.DeathAnimationEffects;
import derp.immersivehotbar.animation.hotbar.DeathAnimationEffects.Kind;
import derp.immersivehotbar.animation.hotbar.DeathExplosionController;
import derp.immersivehotbar.animation.hotbar.DeathExplosionPhysics;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Sprite;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

class DeathExplosionTest {
    /**
     * The shared instance, so state from one death carries into the checks that follow it.
     */
    private final DeathExplosionController explosion = DeathExplosionController.hud();
    private Player player;

    @BeforeEach
    void start() throws IllegalAccessException {
        // start declares IllegalAccessException because Game.start can throw it.
        player = Game.start();
        player.getInventory().setItem(0, new ItemStack("stone", 64));
        player.getInventory().setItem(2, new ItemStack("apple", 5));
        player.getInventory().setSelectedSlot(2);
    }

    @Test
    void deathBurstsTheHotbarAndItFliesHomeOnRespawn() throws InterruptedException {
        // The frame returned by dying holds the burst. The hotbar is cut into nine slices, one per
        // slot, each at most 21 px wide.
        List<Sprite> slices = Game.sprites(Game.die("generic"), "hud/hotbar");
        assertTrue(explosion.active());
        assertEquals(9, slices.size());
        assertTrue(slices.stream().allMatch(slice -> slice.width() <= 21));
        Thread.sleep(300);
        // The selection stays on the slot held at death, riding its piece.
        player.getInventory().setSelectedSlot(5);
        GuiGraphicsExtractor debris = Game.frame();
        Sprite selection = Game.sprites(debris, "hud/hotbar_selection").getFirst();
        Sprite slot = Game.sprites(debris, "hud/hotbar").get(2);
        // m20 is the pose's x translation, so the selector sits within half a pixel of slot 2's
        // piece.
        assertEquals(slot.pose().m20, selection.pose().m20, 0.5F);
        Game.MC.respawn();
        Game.frame();
        // On the first frame after respawn, the pieces are heading home rather than vanishing.
        assertTrue(explosion.returning());
        // 850 ms covers the 0.8 s return with some margin.
        Thread.sleep(850);
        GuiGraphicsExtractor home = Game.frame();
        assertFalse(explosion.active());
        // A single 182 px hotbar sprite means the bar is drawn whole again.
        assertEquals(182, Game.sprites(home, "hud/hotbar").getFirst().width());
    }

    @Test
    void withoutDebrisOnScreenNothingIsLeftAfterRespawn() {
        ImmersiveHotbarConfig.deathDebrisStaysOnScreen = false;
        // With debris not kept, the explosion ends on the first frame after respawn.
        Game.die("generic");
        Game.MC.respawn();
        Game.frame();
        assertFalse(explosion.active());
    }

    /** Whether the items sit on their slot pieces 1.7 s into a death, when every piece has landed. */
    private boolean itemsRideTheirPieces(boolean keepInventory) throws InterruptedException {
        // With keepInventory off, the items fall away from their slices, so the check fails. With
        // it on, every item rides its slice.
        Game.MC.getSingleplayerServer().getGameRules().set(GameRules.KEEP_INVENTORY, keepInventory);
        Game.die("generic");
        Thread.sleep(1700);
        GuiGraphicsExtractor frame = Game.frame();
        List<Sprite> slices = Game.sprites(frame, "hud/hotbar");
        // An item rides a piece when its pose matches some slice's pose within 0.01.
        return Game.items(frame).stream().allMatch(item -> slices.stream().anyMatch(slice -> slice.pose().equals(item.pose(), 0.01F)));
    }

    @Test
    void keptItemsRideTheirPiecesAndLostOnesFallAway() throws Exception {
        assertFalse(itemsRideTheirPieces(false));
        // Starts again, because the first call left the player dead.
        start();
        assertTrue(itemsRideTheirPieces(true));
    }

    @Test
    void fireAndFreezeSoundTheirReaction() throws Exception {
        Game.die("lava");
        // A lava death, the fire kind, plays the extinguish sound at once, and respawn stops it.
        assertEquals(SoundEvents.FIRE_EXTINGUISH, Game.MC.getSoundManager().playing.getFirst().sound());
        Game.MC.respawn();
        Game.frame();
        assertTrue(Game.MC.getSoundManager().playing.isEmpty());
        start();
        Game.die("freeze");
        // A freeze death plays nothing at first. By 360 ms a frame has started the glass-break
        // sound.
        assertTrue(Game.MC.getSoundManager().playing.isEmpty());
        Thread.sleep(360);
        Game.frame();
        assertEquals(SoundEvents.GLASS_BREAK, Game.MC.getSoundManager().playing.getFirst().sound());
    }

    @Test
    void noExplosionUnlessTheHudWasSeenAndANewWorldOrSwitchingItOffClearsIt() throws Exception {
        // Each case first shows no explosion: with the HUD hidden, for a spectator, and with the
        // camera on another entity.
        Game.MC.gui.hud.setHidden(true);
        Game.die("generic");
        assertFalse(explosion.active());
        start();
        player.spectator = true;
        Game.die("generic");
        assertFalse(explosion.active());
        start();
        Game.MC.setCameraEntity(new Entity());
        Game.die("generic");
        assertFalse(explosion.active());
        start();
        Game.die("generic");
        // Joining a world clears a running explosion by the next frame.
        Game.MC.joinWorld();
        Game.frame();
        assertFalse(explosion.active());
        start();
        Game.die("generic");
        assertTrue(explosion.active());
        // Switching the option off mid-explosion ends it on the next frame, and the bar is drawn
        // whole.
        ImmersiveHotbarConfig.deathExplosionAnimationEnabled = false;
        GuiGraphicsExtractor frame = Game.frame();
        assertFalse(explosion.active());
        assertEquals(182, Game.sprites(frame, "hud/hotbar").getFirst().width());
    }

    @Test
    void theKindComesFromTheDamageTagsAndGivesTheTint() {
        assertEquals(Kind.FIRE, DeathAnimationEffects.classify(new DamageSource("in_fire")));
        assertEquals(Kind.FREEZE, DeathAnimationEffects.classify(new DamageSource("freeze")));
        assertEquals(Kind.FALL, DeathAnimationEffects.classify(new DamageSource("fall")));
        assertEquals(Kind.NORMAL, DeathAnimationEffects.classify(new DamageSource("generic")));
        assertEquals(Kind.NORMAL, DeathAnimationEffects.classify(null));
        // Fire, and freeze without its flag, tint away from white. Freeze with the flag set, and a
        // normal death, stay white.
        assertEquals(0xFF15100D, DeathAnimationEffects.frame(Kind.FIRE, 2.0, false, 0.0).color());
        assertEquals(0xFF96CEFF, DeathAnimationEffects.frame(Kind.FREEZE, 1.0, false, 0.0).color());
        assertEquals(0xFFFFFFFF, DeathAnimationEffects.frame(Kind.FREEZE, 1.0, true, 0.65).color());
        assertEquals(0xFFFFFFFF, DeathAnimationEffects.frame(Kind.NORMAL, 1.0, false, 0.0).color());
        // A fall squashes the bar flat by 0.16 s and springs back by 0.32 s.
        assertEquals(0.11F, DeathAnimationEffects.squashY(Kind.FALL, 0.16));
        // At 0.16 s a fall has squashed the bar to 0.11 of its height, and by 0.32 s it is back to
        // 1.
        assertEquals(1F, DeathAnimationEffects.squashY(Kind.FALL, 0.32));
    }

    @Test
    void settlingPiecesRestOnTheBottomEdgeInsideTheSidesAndReturnHomeIn0_8s() {
        // x 0 and y -11 are the home position that the return pose is checked against.
        DeathExplosionPhysics.Piece piece = new DeathExplosionPhysics.Piece(0F, -11F, 900F, -300F, 500F, 4F);
        // Sampled at 10 s with settling on and edge 17, the piece rests at y -17, within x ±183,
        // and away from its free-flight x.
        DeathExplosionPhysics.Pose rest = DeathExplosionPhysics.sample(piece, 10.0, true, 17F, 400);
        assertEquals(-17F, rest.y(), 0.001F);
        assertTrue(Math.abs(rest.x()) <= 183F);
        assertNotEquals(piece.x(10.0), rest.x());
        // Without settling, the piece keeps falling past 1000.
        assertTrue(DeathExplosionPhysics.sample(piece, 10.0, false, 17F, 400).y() > 1000F);
        // A return sampled at 0.8 s is home, with angle 0.
        DeathExplosionPhysics.Pose home = DeathExplosionPhysics.returnPose(rest, 0F, -11F, 0.8, 8);
        assertEquals(0F, home.x(), 0.001F);
        assertEquals(-11F, home.y(), 0.001F);
        assertEquals(0F, home.angle(), 0.001F);
    }
}
