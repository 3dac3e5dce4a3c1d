/*
 * Draws only the hotbar, hearts, armour, food and experience, with none of the crosshair, effects,
 * chat or boss bars that the game's HUD also draws.
 */
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's HUD, laid out as the game lays it out: the hotbar with its selection,
 * offhand slot and items at the bottom centre, hearts and armour above its left half, food above
 * its right half, and the experience bar and level between.
 */
public class Hud {
    private final Minecraft minecraft;
    private boolean hidden;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * No game mode is checked here, so hearts, food and experience show even where the game hides
     * them in creative mode.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (hidden || !(minecraft.getCameraEntity() instanceof Player player) || player.isSpectator()) return;
        extractItemHotbar(graphics, deltaTracker);
        extractPlayerHealth(graphics, player);
        extractExperienceBar(graphics, player);
        extractExperienceLevel(graphics, deltaTracker);
    }

    private void extractItemHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!(minecraft.getCameraEntity() instanceof Player player)) return;
        int center = graphics.guiWidth() / 2, bottom = graphics.guiHeight();
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar"), center - 91, bottom - 22, 182, 22);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar_selection"),
                center - 91 - 1 + player.getInventory().getSelectedSlot() * 20, bottom - 22 - 1, 24, 23);
        ItemStack offhand = player.getOffhandItem();
        // The offhand slot sits on the side of the arm that is not the main arm.
        boolean left = player.getMainArm() == HumanoidArm.RIGHT;
        if (!offhand.isEmpty()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(left ? "hud/hotbar_offhand_left" : "hud/hotbar_offhand_right"),
                    left ? center - 91 - 29 : center + 91, bottom - 23, 29, 24);
        }
        for (int slot = 0; slot < 9; slot++) {
            extractSlot(graphics, center - 90 + slot * 20 + 2, bottom - 16 - 3, deltaTracker, player, player.getInventory().getItem(slot), slot + 1);
        }
        if (!offhand.isEmpty()) {
            extractSlot(graphics, left ? center - 91 - 26 : center + 91 + 10, bottom - 16 - 3, deltaTracker, player, offhand, 10);
        }
    }

    private void extractSlot(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed) {
        if (stack.isEmpty()) return;
        graphics.item(player, stack, x, y, seed);
        graphics.itemDecorations(minecraft.font, stack, x, y);
    }

    private void extractPlayerHealth(GuiGraphicsExtractor graphics, Player player) {
        int left = graphics.guiWidth() / 2 - 91, right = graphics.guiWidth() / 2 + 91, top = graphics.guiHeight() - 39;
        // Always ten hearts of two points each, with no absorption, poison or extra maximum health
        // as the game draws them.
        int health = (int) Math.ceil(player.health);
        for (int index = 0; index < 10; index++) {
            int half = index * 2 + 1;
            if (player.armor > 0) {
                String armor = player.armor > half ? "hud/armor_full" : player.armor == half ? "hud/armor_half" : "hud/armor_empty";
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(armor), left + index * 8, top - 10, 9, 9);
            }
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/heart/container"), left + index * 8, top, 9, 9);
            if (health >= half) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(health > half ? "hud/heart/full" : "hud/heart/half"), left + index * 8, top, 9, 9);
            }
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/food_empty"), right - index * 8 - 9, top, 9, 9);
            if (player.food >= half) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(player.food > half ? "hud/food_full" : "hud/food_half"), right - index * 8 - 9, top, 9, 9);
            }
        }
    }

    private void extractExperienceBar(GuiGraphicsExtractor graphics, Player player) {
        int x = graphics.guiWidth() / 2 - 91, y = graphics.guiHeight() - 29;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/experience_bar_background"), x, y, 182, 5);
        int progress = (int) (player.experienceProgress * 183F);
        if (progress > 0) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/experience_bar_progress"), x, y, progress, 5);
        }
    }

    /** The level number, green with a black outline, centred above the experience bar. */
    private void extractExperienceLevel(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        int level = minecraft.player.experienceLevel;
        if (level <= 0) return;
        Component text = Component.translatable("gui.experience.level", level);
        int x = (graphics.guiWidth() - minecraft.font.width(text)) / 2, y = graphics.guiHeight() - 35;
        graphics.text(minecraft.font, text, x + 1, y, 0xFF000000, false);
        graphics.text(minecraft.font, text, x - 1, y, 0xFF000000, false);
        graphics.text(minecraft.font, text, x, y + 1, 0xFF000000, false);
        graphics.text(minecraft.font, text, x, y - 1, 0xFF000000, false);
        graphics.text(minecraft.font, text, x, y, 0xFF80FF20, false);
    }
}
