/*
 * Wraps the HUD's hotbar drawing. While the death explosion is active, the explosion is drawn in
 * place of the hotbar. Otherwise, drop and offhand animations are updated and the original hotbar
 * is rendered through the smooth-scrolling compat. Inside that draw, the selection-frame sprite is
 * intercepted and drawn at an animated position from HotbarScrollAnimation, squashed or stretched,
 * and duplicated across the bar's edge while wrapping. The scroll animation and the tracked camera
 * player are per-Hud state; a change of camera player resets the animation.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import derp.immersivehotbar.animation.hotbar.DeathExplosionController;
import derp.immersivehotbar.animation.hotbar.HotbarDropController;
import derp.immersivehotbar.animation.hotbar.HotbarScrollAnimation;
import derp.immersivehotbar.animation.hotbar.HotbarScrollInput;
import derp.immersivehotbar.animation.hotbar.OffhandTransferController;
import derp.immersivehotbar.compat.SmoothScrollingCompat;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

@Mixin(value = Hud.class, priority = 900)
public abstract class HotbarScrollingMixin {
    @Unique
    private final HotbarScrollAnimation immersiveHotbar$scroll = HotbarScrollAnimation.hud();
    @Unique
    private Player immersiveHotbar$cameraPlayer;

    @WrapMethod(method = "extractItemHotbar")
    private void immersiveHotbar$arbitrateHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, Operation<Void> original) {
        DeathExplosionController explosion = DeathExplosionController.hud();
        // Updating before the active check lets a death that begins this frame take over the
        // hotbar immediately.
        explosion.update(Minecraft.getInstance(), System.nanoTime());
        if (explosion.active()) {
            explosion.render(graphics, System.nanoTime());
            // Returning without calling the original skips the normal hotbar entirely while the
            // explosion plays.
            return;
        }
        // A camera entity that is not a player is passed as null.
        HotbarDropController.hud().update(
                Minecraft.getInstance().getCameraEntity() instanceof Player player ? player : null,
                ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && ImmersiveHotbarConfig.itemDropAnimationEnabled,
                System.nanoTime()
        );
        OffhandTransferController.hud().update(
                Minecraft.getInstance().getCameraEntity() instanceof Player player ? player : null,
                ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && ImmersiveHotbarConfig.offhandAnimationsEnabled,
                System.nanoTime()
        );

        SmoothScrollingCompat.renderHotbar(ImmersiveHotbarConfig.smoothHotbarScrolling, () -> original.call(graphics, deltaTracker));
    }

    @WrapOperation(
            method = "extractItemHotbar",
            at = {
                    @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"),
                    @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V")
            }
    )
    private void immersiveHotbar$slideSelection(
            GuiGraphicsExtractor graphics,
            @Coerce Object pipeline,
            Identifier sprite,
            int x,
            int y,
            int width,
            int height,
            Operation<Void> original
    ) {
        // Only the selection frame is animated; every other hotbar sprite passes through
        // unchanged.
        if (!sprite.equals(Identifier.withDefaultNamespace("hud/hotbar_selection"))) {
            original.call(graphics, pipeline, sprite, x, y, width, height);
            return;
        }
        // Without a player camera, the animation is reset and the frame is drawn where vanilla
        // puts it.
        if (!(Minecraft.getInstance().getCameraEntity() instanceof Player player)) {
            this.immersiveHotbar$scroll.reset();
            this.immersiveHotbar$cameraPlayer = null;
            original.call(graphics, pipeline, sprite, x, y, width, height);
            return;
        }

        // Resetting on a camera change stops the frame from gliding over from the previous
        // player's slot.
        if (this.immersiveHotbar$cameraPlayer != player) {
            this.immersiveHotbar$scroll.reset();
            this.immersiveHotbar$cameraPlayer = player;
        }

        int selected = player.getInventory().getSelectedSlot();
        float position = this.immersiveHotbar$scroll.update(
                selected,
                ImmersiveHotbarConfig.smoothHotbarScrolling,
                ImmersiveHotbarConfig.hotbarScrollWraparound,
                ImmersiveHotbarConfig.hotbarScrollBouncy,
                ImmersiveHotbarConfig.hotbarScrollSpeed,
                HotbarScrollInput.consume(player.getInventory()),
                System.nanoTime()
        );
        boolean clipWrap = ImmersiveHotbarConfig.smoothHotbarScrolling && ImmersiveHotbarConfig.hotbarScrollWraparound && this.immersiveHotbar$scroll.isWrapping();
        // Slot 8 sits at 160, so a position beyond it means the frame is moving off the right edge
        // towards slot 0.
        boolean crossingEdge = clipWrap && position > 160F;
        float stretch = this.immersiveHotbar$scroll.stretchScale(ImmersiveHotbarConfig.smoothHotbarScrolling && ImmersiveHotbarConfig.hotbarScrollSquashStretch);
        float scaledWidth = width * stretch;
        float wrapDistance = 160F + scaledWidth;
        // Offset relative to where vanilla draws the frame for the selected slot; for selected 3
        // and position 55 it is 55−60=−5.
        float offset = position - selected * 20F;
        if (crossingEdge) {
            // While crossing, the frame advances by its scaled width instead of a slot pitch.
            // Example: position 170, width 24, stretch 1 give progress 0.5 and a right copy at 172
            // before subtracting selected*20. The left copy, shifted by wrapDistance 184, sits at
            // −12.
            float progress = (position - 160F) / 20F;
            offset = 160F + progress * scaledWidth - selected * 20F;
        }

        if (clipWrap) {
            // x − selected*20 is the frame's slot-0 position, and the scissor spans 184 pixels
            // from there so the wrapped copies are clipped to the bar.
            int left = x - selected * 20 + 1;
            graphics.enableScissor(left - 1, y, left + 183, y + height + 1);
        }
        graphics.pose().pushMatrix();
        try {
            graphics.pose().translate(offset, 0F);
            this.immersiveHotbar$drawSelection(graphics, pipeline, sprite, x, y, width, height, stretch, original);
            if (crossingEdge) {
                graphics.pose().translate(-wrapDistance, 0F);
                this.immersiveHotbar$drawSelection(graphics, pipeline, sprite, x, y, width, height, stretch, original);
            }
        } finally {
            graphics.pose().popMatrix();
            if (clipWrap) graphics.disableScissor();
        }
    }

    @Unique
    private void immersiveHotbar$drawSelection(
            GuiGraphicsExtractor graphics,
            Object pipeline,
            Identifier sprite,
            int x,
            int y,
            int width,
            int height,
            float stretch,
            Operation<Void> original
    ) {
        // Scales about the sprite's centre: width by stretch and height by 1/stretch, so 1.25 wide
        // gives 0.8 tall and the area stays roughly constant.
        graphics.pose().pushMatrix();
        try {
            float centerX = x + width / 2F;
            float centerY = y + height / 2F;
            graphics.pose().translate(centerX, centerY);
            graphics.pose().scale(stretch, 1F / stretch);
            graphics.pose().translate(-centerX, -centerY);
            // When the smooth-scrolling compat owns the selector, draw it directly instead of through the wrapped call.
            if (SmoothScrollingCompat.ownsSelector(ImmersiveHotbarConfig.smoothHotbarScrolling)) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height);
            } else {
                original.call(graphics, pipeline, sprite, x, y, width, height);
            }
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
