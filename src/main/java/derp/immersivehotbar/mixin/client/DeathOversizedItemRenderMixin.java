/*
 * In picture-in-picture texture blits, replaces the constant -1 colour with that colour multiplied
 * by the death tint stored on the item state, but only for oversized items. Large item renders
 * therefore take the same tint as normal hotbar items, and other picture-in-picture states keep
 * the constant.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import derp.immersivehotbar.animation.hotbar.DeathAnimationEffects;
import derp.immersivehotbar.animation.hotbar.DeathItemTint;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.pip.OversizedItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(PictureInPictureRenderer.class)
public abstract class DeathOversizedItemRenderMixin {
    @ModifyExpressionValue(
            method = "blitTexture",
            at = @At(value = "CONSTANT", args = "intValue=-1")
    )
    private int immersiveHotbar$tintOversizedDeathItem(int color, @Local(argsOnly = true) PictureInPictureRenderState state) {
        if (state instanceof OversizedItemRenderState item) {
            // The cast relies on DeathItemTintMixin making every GuiItemRenderState implement
            // DeathItemTint.
            return DeathAnimationEffects.multiply(color, ((DeathItemTint) item.guiItemRenderState()).immersiveHotbar$deathColor());
        }
        return color;
    }
}
