/*
 * A static handoff: the mouse mixin calls record when the wheel changed the selection, and consume
 * gives that direction out once, for the same inventory.
 */
package derp.immersivehotbar.animation.hotbar;

import net.minecraft.world.entity.player.Inventory;

/**
 * Carries the direction of a mouse-wheel step from the scroll handler to the next hotbar frame, so
 * the scroll animation can tell a wheel step past the bar's end from a number key.
 */
public final class HotbarScrollInput {
    private static Inventory inventory;
    private static int direction;

    private HotbarScrollInput() {}

    /** Direction 1 is toward higher slots, -1 toward lower ones. */
    public static void record(Inventory inventory, int direction) {
        HotbarScrollInput.inventory = inventory;
        HotbarScrollInput.direction = direction;
    }

    /** The recorded direction, handed over once and only for the inventory it was recorded for; 0 otherwise. */
    public static int consume(Inventory inventory) {
        // A different inventory, or none recorded, gives 0.
        if (inventory != HotbarScrollInput.inventory) return 0;
        // Clearing the inventory, not the direction, is what makes a second consume return 0.
        HotbarScrollInput.inventory = null;
        return direction;
    }
}
