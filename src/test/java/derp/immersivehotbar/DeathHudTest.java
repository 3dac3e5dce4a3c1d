/*
 * Checks that the hearts, armour, food and experience burst with the hotbar and come back on
 * respawn, and that the level number pops only on a rise. Each test starts with armour 10, level 3
 * and half a level's progress, and reads sprites and text from the recorded frames.
 */
package derp.immersivehotbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import derp.immersivehotbar.animation.xp.XPAnimationController;

import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Sprite;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gamerules.GameRules;

class DeathHudTest {
    private Player player;

    @BeforeEach
    void start() throws IllegalAccessException {
        player = Game.start();
        player.armor = 10;
        player.experienceLevel = 3;
        player.experienceProgress = 0.5F;
    }

    private static Stream<Sprite> hud(GuiGraphicsExtractor frame) {
        // Keeps only heart, armour, food and experience sprites, chosen by path.
        return frame.records().stream().filter(r -> r instanceof Sprite s && s.id().getPath().matches("hud/(heart/.*|armor.*|food.*|experience.*)")).map(Sprite.class::cast);
    }

    /** The green level number, drawn last of its five copies. */
    private static Text level(GuiGraphicsExtractor frame) {
        // Finds the level text by its colour. orElseThrow fails the test if none was drawn.
        return frame.records().stream().filter(r -> r instanceof Text text && text.color() == 0xFF80FF20).map(Text.class::cast).findFirst().orElseThrow();
    }

    @Test
    void theHudBurstsWithTheHotbarAndOnlyAsPieces() throws InterruptedException {
        GuiGraphicsExtractor burst = Game.die("generic");
        // Pieces are drawn about their own centres, so nothing lands at the HUD's place right of x 0.
        assertTrue(hud(burst).allMatch(sprite -> sprite.x() < 0));
        // Ten heart containers fly, but no full hearts do.
        assertEquals(10, Game.sprites(burst, "hud/heart/container").size());
        assertEquals(0, Game.sprites(burst, "hud/heart/full").size());
        assertEquals(10, hud(burst).filter(sprite -> sprite.id().getPath().startsWith("hud/armor")).count());
        // Nine experience-bar background sprites, so the bar is cut into pieces as well.
        assertEquals(9, Game.sprites(burst, "hud/experience_bar_background").size());
        Game.MC.respawn();
        GuiGraphicsExtractor returning = Game.frame();
        // On the first frame after respawn, armour is absent and ten full hearts show.
        assertTrue(hud(returning).noneMatch(sprite -> sprite.id().getPath().startsWith("hud/armor")));
        assertEquals(10, Game.sprites(returning, "hud/heart/full").size());
        Thread.sleep(850);
        // After the return, every piece is back to the right of x 0.
        assertTrue(hud(Game.frame()).allMatch(sprite -> sprite.x() > 0));
    }

    @Test
    void aLevelGainedJustBeforeDeathFliesEnlargedAndNeitherDeathNorRespawnPops() throws InterruptedException {
        Game.MC.getSingleplayerServer().getGameRules().set(GameRules.KEEP_INVENTORY, true);
        Game.frame();
        player.experienceLevel = 4;
        Game.frame();
        Thread.sleep(50);
        // m00 is the pose's x scale. 50 ms into the pop it is still above 1.1.
        assertTrue(level(Game.frame()).pose().m00 > 1.1F);
        Text flying = level(Game.die("generic"));
        assertEquals("4", flying.text());
        // The flying text may be rotated, so its scale is taken as the length of (m00, m01), which
        // rotation does not change.
        assertTrue(Math.hypot(flying.pose().m00, flying.pose().m01) > 1.1);
        Game.MC.respawn();
        Game.frame();
        Thread.sleep(850);
        // After 850 ms there is no pop left, so neither death nor respawn counted as a rise.
        assertEquals(1F, level(Game.frame()).pose().m00);
    }

    @Test
    void theLevelPopsOnlyWhenItRises() {
        // A fresh instance rather than the shared one, so other tests' levels do not affect it.
        XPAnimationController pop = new XPAnimationController();
        assertEquals(1F, pop.scale(3, 0L));
        // The first call only records 3, and falling to 2 does not pop. Rising to 5 gives 1.5 at
        // its start and 1 at 400 ms.
        assertEquals(1F, pop.scale(2, 0L));
        assertEquals(1.5F, pop.scale(5, 0L));
        assertEquals(1F, pop.scale(5, 400_000_000L));
        pop.reset();
        // After reset, level 30 is taken as it is, with no pop.
        assertEquals(1F, pop.scale(30, 500_000_000L));
    }
}
