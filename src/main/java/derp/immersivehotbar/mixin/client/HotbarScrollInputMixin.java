/*
 * Wraps the wheel handler's selected-slot change and compares the slot before and after the
 * change. It records a direction in HotbarScrollInput only when the slot moved.
 */
package derp.immersivehotbar.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import derp.immersivehotbar.animation.hotbar.HotbarScrollInput;

import net.minecraft.client.MouseHandler;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(MouseHandler.class)
public abstract class HotbarScrollInputMixin {
    /**
     * Records which way the wheel moved the selection, so a step past the bar's end can wrap.
     */
    @WrapOperation(
            method = "onScroll",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Inventory;setSelectedSlot(I)V")
    )
    private void immersiveHotbar$recordScroll(Inventory inventory, int slot, Operation<Void> original, @Local(argsOnly = true, ordinal = 1) double vertical) {
        // Read before the original call, because after it the old slot is gone. A set to the same
        // slot therefore records nothing.
        int before = inventory.getSelectedSlot();
        original.call(inventory, slot);
        // Scrolling down selects the next slot.
        if (inventory.getSelectedSlot() != before) HotbarScrollInput.record(inventory, vertical < 0 ? 1 : -1);
    }
}
