package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft's in-game GUI: it holds the HUD. */
public class Gui {
    public final Hud hud;

    public Gui(Minecraft minecraft) {
        this.hud = new Hud(minecraft);
    }
}
