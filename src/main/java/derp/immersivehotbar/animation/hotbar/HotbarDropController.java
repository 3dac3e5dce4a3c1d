/*
 * Compares the selected slot's stack on each update with the copy kept from the previous update.
 * When the same player's same slot lost its item or part of its count, it starts that slot's item
 * animation in HotbarAnimationController. The first update for a player only records.
 */
package derp.immersivehotbar.animation.hotbar;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Animates the selected slot when items leave it, as when the held item is dropped. */
public final class HotbarDropController {
    private static final HotbarDropController HUD = new HotbarDropController();
    private Player player;
    private int slot;
    private ItemStack held = ItemStack.EMPTY;

    public static HotbarDropController hud() {
        return HUD;
    }

    /** Disabled or without a player, it forgets what it tracked, so the next player starts at rest. */
    public void update(Player player, boolean enabled, long now) {
        if (!enabled || player == null) {
            this.player = null;
            return;
        }
        int slot = player.getInventory().getSelectedSlot();
        ItemStack stack = player.getInventory().getItem(slot);
        // Only the same slot of the same player counts, so switching slots is not a drop.
        if (this.player == player && this.slot == slot && !this.held.isEmpty()
                && (stack.isEmpty() || ItemStack.isSameItem(this.held, stack) && stack.getCount() < this.held.getCount())) {
            // Five apples becoming four, or becoming empty, starts the animation. Five becoming
            // six, or a different item, does not.
            HotbarAnimationController.getInstance().start(slot, now);
        }
        this.player = player;
        this.slot = slot;
        // A copy, so changes the game makes to the live stack cannot alter what the next update
        // compares against.
        this.held = stack.copy();
    }
}
