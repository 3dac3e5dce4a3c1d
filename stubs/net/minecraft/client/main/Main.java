/*
 * Takes the place of the game's launcher entry point, which parses launch options and opens the
 * client, with a headless loop that runs a command script and can save the GUI as a PNG.
 */
package net.minecraft.client.main;

import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * The stand-in game's start: joins a level as a player, then reads commands, one a line, from the
 * file named as the argument or from standard input, drawing a frame after each and frames at 60
 * per second while it waits. Commands:
 * give SLOT|offhand ITEM [COUNT], key SLOT (a number key, 1 to 9), scroll STEPS (wheel steps, positive
 * toward higher slots), drop [all], swap, armor POINTS, xp LEVEL [PROGRESS], arm left|right,
 * set OPTION VALUE, damage TYPE AMOUNT (in_fire, freeze, fall, generic, ...), keepinventory on|off,
 * respawn, hide on|off, spectator on|off, camera player|other, wait SECONDS, frame FILE.png
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.joinWorld();
        BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0])) : new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty() || word[0].startsWith("#")) continue;
            Player player = minecraft.player;
            boolean on = word.length > 1 && word[1].equals("on");
            String png = null;
            switch (word[0]) {
                case "give" -> {
                    ItemStack stack = new ItemStack(word[2], word.length > 3 ? Integer.parseInt(word[3]) : 1);
                    if (word[1].equals("offhand")) player.offhand = stack;
                    else player.getInventory().setItem(Integer.parseInt(word[1]) - 1, stack);
                }
                case "key" -> player.getInventory().setSelectedSlot(Integer.parseInt(word[1]) - 1);
                case "scroll" -> {
                    int steps = Integer.parseInt(word[1]);
                    for (int step = 0; step < Math.abs(steps); step++) minecraft.mouseHandler.onScroll(0L, 0.0, -Math.signum(steps));
                }
                case "drop" -> player.drop(word.length > 1 && word[1].equals("all"));
                case "swap" -> player.swapHands();
                case "armor" -> player.armor = Integer.parseInt(word[1]);
                case "xp" -> {
                    player.experienceLevel = Integer.parseInt(word[1]);
                    player.experienceProgress = word.length > 2 ? Float.parseFloat(word[2]) : 0F;
                }
                case "arm" -> player.mainArm = HumanoidArm.valueOf(word[1].toUpperCase());
                case "set" -> {
                    Field option = ImmersiveHotbarConfig.class.getField(word[1]);
                    option.set(null, option.getType() == float.class ? (Object) Float.parseFloat(word[2]) : (Object) word[2].equals("on"));
                }
                case "damage" -> player.hurt(new DamageSource(word[1]), Float.parseFloat(word[2]));
                case "keepinventory" -> minecraft.getSingleplayerServer().getGameRules().set(GameRules.KEEP_INVENTORY, on);
                case "respawn" -> minecraft.respawn();
                case "hide" -> minecraft.gui.hud.setHidden(on);
                case "spectator" -> player.spectator = on;
                case "camera" -> minecraft.setCameraEntity(word[1].equals("other") ? new Entity() : player);
                case "wait" -> {
                    long end = System.nanoTime() + (long) (Double.parseDouble(word[1]) * 1e9);
                    while (System.nanoTime() < end) {
                        minecraft.extractFrame();
                        Thread.sleep(16);
                    }
                }
                case "frame" -> png = word[1];
                default -> throw new IllegalArgumentException("unknown command: " + line);
            }
            var frame = minecraft.extractFrame();
            if (png != null) {
                ImageIO.write(GuiRenderer.render(frame, 2), "png", new File(png));
                System.out.println("wrote " + png);
            }
        }
    }
}
