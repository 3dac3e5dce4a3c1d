package net.minecraft.client;

import net.minecraft.world.entity.player.Inventory;

/** Stand-in for Minecraft's mouse input: each wheel step down selects the next hotbar slot, up the one before, round the bar. */
public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onScroll(long window, double horizontal, double vertical) {
        if (minecraft.player == null || vertical == 0) return;
        Inventory inventory = minecraft.player.getInventory();
        // Any nonzero offset moves exactly one slot here; Minecraft scales offsets by the scroll
        // sensitivity and accumulates fractions first.
        inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() + (vertical < 0 ? 1 : -1), 9));
    }
}
