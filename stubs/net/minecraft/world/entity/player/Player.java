package net.minecraft.world.entity.player;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player: inventory, offhand, health, armour, food, experience and the last damage taken. */
public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    public ItemStack offhand = ItemStack.EMPTY;
    public float health = 20F;
    public int armor;
    public int food = 20;
    public int experienceLevel;
    public float experienceProgress;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public boolean spectator;
    private DamageSource lastDamageSource;

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getOffhandItem() {
        return offhand;
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public boolean isDeadOrDying() {
        return health <= 0F;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /**
     * Takes the full amount, with no armour reduction or invulnerability time, and never goes
     * below zero.
     */
    public void hurt(DamageSource source, float amount) {
        lastDamageSource = source;
        health = Math.max(0F, health - amount);
    }

    /** Drops one item of the selected stack, or all of it. */
    public void drop(boolean fullStack) {
        ItemStack stack = inventory.getItem(inventory.getSelectedSlot());
        inventory.setItem(inventory.getSelectedSlot(), fullStack ? ItemStack.EMPTY : new ItemStack(stack.getItem(), stack.getCount() - 1).copy());
    }

    public void swapHands() {
        ItemStack held = inventory.getItem(inventory.getSelectedSlot());
        inventory.setItem(inventory.getSelectedSlot(), offhand);
        offhand = held;
    }

    /** A respawned player keeps its slot, arm and mode, and its items, armour and experience only under keep-inventory. */
    public void restoreFrom(Player dead, boolean keepInventory) {
        inventory.setSelectedSlot(dead.inventory.getSelectedSlot());
        mainArm = dead.mainArm;
        spectator = dead.spectator;
        if (keepInventory) {
            for (int slot = 0; slot < 9; slot++) inventory.setItem(slot, dead.inventory.getItem(slot));
            offhand = dead.offhand;
            armor = dead.armor;
            experienceLevel = dead.experienceLevel;
            experienceProgress = dead.experienceProgress;
        }
    }
}
