/*
 * Resets the shared client before each test and then advances it one HUD frame at a time. start
 * puts back the config fields, the game rule, the sounds and the HUD, then joins a new world.
 * frame and die extract frames, and sprites and items filter a frame's recorded draw calls by
 * type. Minecraft, the config and the animation controller are all static singletons, so every
 * test must call start first or it inherits the previous test's state.
 */
package derp.immersivehotbar;

import derp.immersivehotbar.animation.hotbar.HotbarAnimationController;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Sprite;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gamerules.GameRules;

/** Drives the stand-in game as its frame loop does, and reads what a frame drew. */
final class Game {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * The config's public static fields as first seen, so that each later start can restore
     * whatever a test changed.
     */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    private Game() {}

    /** A new player in a new level, with the options, rule, sounds and HUD as they start. */
    static Player start() throws IllegalAccessException {
        for (Field option : ImmersiveHotbarConfig.class.getFields()) {
            // putIfAbsent returns null the first time a field is seen and records its value; on
            // every later call it returns that recorded value, and the field is set back to it.
            if (DEFAULTS.putIfAbsent(option, option.get(null)) != null) option.set(null, DEFAULTS.get(option));
        }
        MC.getSingleplayerServer().getGameRules().set(GameRules.KEEP_INVENTORY, false);
        MC.getSoundManager().playing.clear();
        MC.gui.hud.setHidden(false);
        MC.joinWorld();
        HotbarAnimationController.getInstance().resetAnimations();
        return MC.player;
    }

    static GuiGraphicsExtractor frame() {
        return MC.extractFrame();
    }

    /** A frame, then the player dies of damage of that type on the next. */
    static GuiGraphicsExtractor die(String type) {
        frame();
        MC.player.hurt(new DamageSource(type), 100F);
        return frame();
    }

    static List<Sprite> sprites(GuiGraphicsExtractor frame, String path) {
        // Matches on the identifier's path alone, so the namespace is ignored; the records keep
        // their draw order.
        return frame.records().stream().filter(r -> r instanceof Sprite s && s.id().getPath().equals(path)).map(Sprite.class::cast).toList();
    }

    static List<GuiItemRenderState> items(GuiGraphicsExtractor frame) {
        return frame.records().stream().filter(GuiItemRenderState.class::isInstance).map(GuiItemRenderState.class::cast).toList();
    }
}
