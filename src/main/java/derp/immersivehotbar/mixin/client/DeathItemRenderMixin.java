/*
 * Multiplies the colour of the GUI item-atlas blit by each item's death colour, which
 * DeathItemTintMixin keeps on the item's render state. This is what tints hotbar items during a
 * death.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import derp.immersivehotbar.animation.hotbar.DeathAnimationEffects;
import derp.immersivehotbar.animation.hotbar.DeathItemTint;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The replaced constant -1 is 0xFFFFFFFF, opaque white. The tests expect a normal death's colour
 * to be that same white.
 */
@Mixin(GuiRenderer.class)
public abstract class DeathItemRenderMixin {
    /**
     * Only the -1 colour constant of the ordinary item blit is replaced; oversized items go through
     * DeathOversizedItemRenderMixin.
     */
    @ModifyExpressionValue(
            method = "submitBlitFromItemAtlas",
            at = @At(value = "CONSTANT", args = "intValue=-1")
    )
    private int immersiveHotbar$tintDeathItem(int color, @Local(argsOnly = true) GuiItemRenderState state) {
        // The cast works because DeathItemTintMixin adds DeathItemTint to every GuiItemRenderState.
        return DeathAnimationEffects.multiply(color, ((DeathItemTint) state).immersiveHotbar$deathColor());
    }
}
