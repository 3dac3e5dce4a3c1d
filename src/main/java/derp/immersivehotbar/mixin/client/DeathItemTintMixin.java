/*
 * Adds a tint field to every GUI item render state, set at construction from
 * DeathAnimationEffects.itemColor(). The tint in effect when the item was queued thus travels with
 * the state to later rendering, exposed through DeathItemTint.
 */
package derp.immersivehotbar.mixin.client;

import derp.immersivehotbar.animation.hotbar.DeathAnimationEffects;
import derp.immersivehotbar.animation.hotbar.DeathItemTint;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiItemRenderState.class)
public abstract class DeathItemTintMixin implements DeathItemTint {
    @Unique
    private int immersiveHotbar$deathColor = -1;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void immersiveHotbar$captureDeathColor(CallbackInfo ci) {
        this.immersiveHotbar$deathColor = DeathAnimationEffects.itemColor();
    }

    @Override
    public int immersiveHotbar$deathColor() {
        return this.immersiveHotbar$deathColor;
    }
}
