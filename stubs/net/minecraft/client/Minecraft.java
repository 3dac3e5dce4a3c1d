/*
 * The GUI is always 427 by 240 here, while Minecraft sizes it from the window and the GUI scale
 * option. A frame is just the HUD's draw calls recorded on a new extractor.
 */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Stand-in for the Minecraft client: one player in a level of the integrated server, a camera,
 * sounds, and a HUD extracted each frame on a 427 by 240 GUI.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final DeltaTracker DELTA_TRACKER = new DeltaTracker() {};
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final SoundManager soundManager = new SoundManager();
    private final IntegratedServer server = new IntegratedServer();
    public LocalPlayer player;
    public Object level;
    private Entity cameraEntity;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public IntegratedServer getSingleplayerServer() {
        return server;
    }

    /** Enters a new level as a new player, the camera on it. */
    public void joinWorld() {
        level = new Object();
        player = new LocalPlayer();
        cameraEntity = player;
    }

    /** The dead player comes back as a new player object in the same level. */
    public void respawn() {
        LocalPlayer dead = player;
        player = new LocalPlayer();
        player.restoreFrom(dead, server.getGameRules().get(GameRules.KEEP_INVENTORY));
        cameraEntity = player;
    }

    public GuiGraphicsExtractor extractFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        gui.hud.extractRenderState(graphics, DELTA_TRACKER);
        return graphics;
    }
}
