/*
 * At the start of HUD render-state extraction, advances the death explosion controller to the
 * current time and then tells its fragment recorder whether this frame's HUD sprites should be
 * captured.
 */
package derp.immersivehotbar.mixin.client;

import derp.immersivehotbar.animation.hotbar.DeathExplosionController;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class DeathExplosionMixin {
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void immersiveHotbar$updateDeath(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        DeathExplosionController.hud().update(client, System.nanoTime());
        // Recording is on only with the animation enabled, a player present and alive, and the HUD
        // shown. When any of these fails, the previous capture is kept for launch. Running at HEAD
        // clears the capture before anything drawn later in this method records into it.
        DeathExplosionController.hud().hudFragments().beginFrame(ImmersiveHotbarConfig.deathExplosionAnimationEnabled && client.player != null && !client.player.isDeadOrDying() && !client.gui.hud.isHidden());
    }
}
