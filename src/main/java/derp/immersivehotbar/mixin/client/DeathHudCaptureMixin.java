/*
 * Wraps the HUD's sprite blits in the health and experience methods, and wraps its level-number
 * method. Every blit is first handed to the death fragments by kind: experience-bar sprites,
 * armour sprites, and all others as icons. The real draw runs only while no explosion is active.
 * The level method gets the pop scale from XPAnimationController and gives the level and scale to
 * the fragments before anything is drawn, so a number in flight keeps its pop.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import derp.immersivehotbar.animation.hotbar.DeathExplosionController;
import derp.immersivehotbar.animation.hotbar.DeathHudFragments;
import derp.immersivehotbar.animation.xp.XPAnimationController;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hands the hearts, armour, food and experience to DeathHudFragments as they are drawn. While the
 * explosion runs they are drawn only as its pieces, not also in place.
 */
@Mixin(Hud.class)
public abstract class DeathHudCaptureMixin {
    @WrapOperation(
            method = {"extractPlayerHealth", "extractExperienceBar"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V")
    )
    private void immersiveHotbar$captureSprite(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, Operation<Void> original) {
        // The fragments get every sprite on every frame, whether or not an explosion is running.
        DeathHudFragments fragments = DeathExplosionController.hud().hudFragments();
        String path = sprite.getPath();
        // Hearts, food and anything else that matches neither prefix fall through to icon.
        if (path.startsWith("hud/experience_bar")) {
            fragments.experience(graphics, sprite, x, y, width, height);
        } else if (path.startsWith("hud/armor")) {
            fragments.armor(graphics, sprite, x, y, width, height);
        } else {
            fragments.icon(graphics, sprite, x, y, width, height);
        }
        // Skipping the original while the explosion is active keeps the HUD from also showing in
        // place under its flying pieces.
        if (!DeathExplosionController.hud().active()) original.call(graphics, pipeline, sprite, x, y, width, height);
    }

    /**
     * The level number is drawn at the pop's scale about its centre, 30.5 px above the bottom edge,
     * where its piece also flies from.
     */
    @WrapMethod(method = "extractExperienceLevel")
    private void immersiveHotbar$popLevel(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, Operation<Void> original) {
        int level = Minecraft.getInstance().player.experienceLevel;
        // Called every frame, so the controller sees each level even while the explosion hides the
        // number.
        float scale = XPAnimationController.hud().scale(level, System.nanoTime());
        DeathExplosionController.hud().hudFragments().level(level, scale);
        // The return comes after the fragments received the level and scale, so the flying piece
        // still carries the pop.
        if (DeathExplosionController.hud().active()) return;
        // Scaling about this point keeps the number centred as it grows. At scale 1.5 it spreads
        // equally to both sides.
        float centerX = graphics.guiWidth() / 2F, centerY = graphics.guiHeight() - 30.5F;
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(centerX, centerY);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-centerX, -centerY);
            original.call(graphics, deltaTracker);
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
