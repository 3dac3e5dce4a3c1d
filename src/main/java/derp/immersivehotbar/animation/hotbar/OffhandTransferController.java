/*
 * Each update compares the offhand stack with the copy kept from the previous one. On a change for
 * the same player, it restarts a 0.3 s dip and the offhand item's animation. It then recomputes
 * the offset that the hotbar mixin reads through offhandOffset.
 */
package derp.immersivehotbar.animation.hotbar;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * When the offhand item changes, as when swapping hands, the offhand slot dips down and comes back
 * over 0.3 s while its item animates.
 */
public final class OffhandTransferController {
    private static final OffhandTransferController HUD = new OffhandTransferController();
    private static final long DURATION_NANOS = 300_000_000L;
    private Player player;
    private ItemStack offhand = ItemStack.EMPTY;
    private long started;
    private boolean moving;
    /**
     * Pixels the offhand slot and its item are moved down; 0 at rest.
     */
    private float offset;

    public static OffhandTransferController hud() {
        return HUD;
    }

    /** Disabled or without a player, it forgets what it tracked and the slot stays in place. */
    public void update(Player player, boolean enabled, long now) {
        if (!enabled || player == null) {
            this.player = null;
            this.moving = false;
            this.offset = 0F;
            return;
        }
        ItemStack stack = player.getOffhandItem();
        // A player's first update only records the stack, so an offhand item that is already there
        // does not animate.
        if (this.player == player && !ItemStack.matches(this.offhand, stack)) {
            this.started = now;
            this.moving = true;
            HotbarAnimationController.getInstance().start(HotbarSlots.offhand(), now);
        }
        this.player = player;
        this.offhand = stack.copy();
        long age = now - this.started;
        // After 300 ms the dip ends and stays ended until the next change. At 150 ms the sine is
        // 1, which gives the full 6 px.
        this.moving &= age < DURATION_NANOS;
        // Down by up to 6 px halfway through.
        this.offset = this.moving ? 6F * (float) Math.sin(Math.PI * age / DURATION_NANOS) : 0F;
    }

    public float offhandOffset() {
        return this.offset;
    }
}
