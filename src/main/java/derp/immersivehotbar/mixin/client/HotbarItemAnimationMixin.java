/*
 * Wraps the HUD's hotbar drawing in four places. Hotbar sprite blits and the whole slot method
 * each run inside a pushed pose that moves the offhand down by the offhand controller's offset.
 * Inside a slot, the item draw gets the selected-slot light and the item's scale, and the
 * decorations get the same scale when text scaling is on. A slot's animation index is always its
 * seed minus one, so it must match the index the controllers pass to start.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import derp.immersivehotbar.animation.hotbar.HotbarAnimationController;
import derp.immersivehotbar.animation.hotbar.HotbarAnimationRenderer;
import derp.immersivehotbar.animation.hotbar.HotbarSlots;
import derp.immersivehotbar.animation.hotbar.OffhandTransferController;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Draws the living hotbar's items the way DeathExplosionController draws its debris items. The
 * slot's seed is its index plus one, so the offhand slot's seed is 10.
 */
@Mixin(Hud.class)
public abstract class HotbarItemAnimationMixin {
    /**
     * Only the sprite whose path begins hud/hotbar_offhand is moved. Other hotbar sprites pass
     * through unchanged inside the same push and pop.
     */
    @WrapOperation(
            method = "extractItemHotbar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V")
    )
    private void immersiveHotbar$moveOffhandSlot(GuiGraphicsExtractor graphics, RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, Operation<Void> original) {
        immersiveHotbar$moveOffhand(graphics, sprite.getPath().startsWith("hud/hotbar_offhand"),
                () -> original.call(graphics, pipeline, sprite, x, y, width, height));
    }

    /**
     * Wrapping the whole slot moves the offhand item, its light and its decorations along with the
     * frame sprite.
     */
    @WrapMethod(method = "extractSlot")
    private void immersiveHotbar$moveOffhandItem(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed, Operation<Void> original) {
        // Seed 10 minus one is 9, the offhand's slot. Hotbar seeds 1 to 9 map to slots 0 to 8.
        immersiveHotbar$moveOffhand(graphics, seed - 1 == HotbarSlots.offhand(),
                () -> original.call(graphics, x, y, deltaTracker, player, stack, seed));
    }

    @WrapOperation(
            method = "extractSlot",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;item(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;III)V")
    )
    private void immersiveHotbar$animateItem(GuiGraphicsExtractor graphics, Player player, ItemStack stack, int x, int y, int seed, Operation<Void> original) {
        // With animations off, the item is drawn as the game draws it, with no light and no scale.
        if (!ImmersiveHotbarConfig.hotbarItemAnimationsEnabled) {
            original.call(graphics, player, stack, x, y, seed);
            return;
        }
        // Drawn before the item, so the light lies beneath it. The offhand's index 9 lies past
        // hotbar slots 0 to 8.
        HotbarAnimationRenderer.drawSlotEffects(graphics, stack, x, y, seed - 1 == player.getInventory().getSelectedSlot());
        HotbarAnimationRenderer.withItemScale(graphics, x, y, HotbarAnimationController.getInstance().visualScale(seed - 1),
                () -> original.call(graphics, player, stack, x, y, seed));
    }

    @WrapOperation(
            method = "extractSlot",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;itemDecorations(Lnet/minecraft/client/gui/Font;Lnet/minecraft/world/item/ItemStack;II)V")
    )
    private void immersiveHotbar$scaleCount(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y, Operation<Void> original, @Local(argsOnly = true, ordinal = 2) int seed) {
        // Uses the same scale about the same centre as the item, so the count stays on its item.
        if (ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && ImmersiveHotbarConfig.textScales) {
            HotbarAnimationRenderer.withItemScale(graphics, x, y, HotbarAnimationController.getInstance().visualScale(seed - 1),
                    () -> original.call(graphics, font, stack, x, y));
        } else {
            original.call(graphics, font, stack, x, y);
        }
    }

    @Unique
    private static void immersiveHotbar$moveOffhand(GuiGraphicsExtractor graphics, boolean offhand, Runnable draw) {
        // The pose is pushed on every call, offhand or not, so the pop in finally always has a
        // matching push.
        graphics.pose().pushMatrix();
        try {
            if (offhand && ImmersiveHotbarConfig.hotbarItemAnimationsEnabled) {
                // Positive moves down, by up to 6 px.
                graphics.pose().translate(0F, OffhandTransferController.hud().offhandOffset());
            }
            draw.run();
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
