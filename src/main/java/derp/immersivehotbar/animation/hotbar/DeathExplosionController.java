/*
 * Snapshots the player's hotbar and offhand while they are alive, throws them across the screen as
 * spinning debris when they die, and on respawn pulls the debris back into place. update() runs
 * the state machine each frame. It copies stacks, scales and layout while the player lives, starts
 * the explosion on the living-to-dying edge if a visible snapshot exists, and on the
 * dying-to-living edge either begins the return phase or drops the debris. render() draws from the
 * fields update() sets, using the same nanosecond clock. One static instance serves the HUD.
 */
package derp.immersivehotbar.animation.hotbar;

import derp.immersivehotbar.animation.xp.XPAnimationController;
import derp.immersivehotbar.config.ImmersiveHotbarConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

public final class DeathExplosionController {
    private static final DeathExplosionController HUD = new DeathExplosionController();

    /**
     * Copies of the nine hotbar stacks from the last living frame, so the debris still shows what
     * was held after death empties the inventory.
     */
    private final ItemStack[] hotbar = new ItemStack[9];
    private final float[] scales = new float[9];
    private final List<Fragment> fragments = new ArrayList<>();
    private final DeathHudFragments hudFragments = new DeathHudFragments();
    private final Random random = new Random();
    private Player owner;
    /**
     * Held as Object and compared by identity only, to notice a change of world.
     */
    private Object level;
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;
    private boolean left;
    /**
     * True only if the last living frame had the HUD shown, the camera on the player and no
     * spectator mode; an explosion starts only then.
     */
    private boolean snapshot;
    /**
     * Dying state seen by the previous update, used to detect the death and respawn edges.
     */
    private boolean dead;
    private boolean exploding;
    private long started;
    private boolean returning;
    private long returnStarted;
    /**
     * Seconds into the explosion at respawn; while returning, debris motion and effects stay
     * frozen at this time.
     */
    private double returnFrom;
    private boolean keepItems;
    /**
     * Selected slot at the moment of death, so the highlight stays on the slot that was chosen
     * then.
     */
    private int debrisSelected;
    private DeathAnimationEffects.Kind reaction = DeathAnimationEffects.Kind.NORMAL;
    private SimpleSoundInstance reactionSound;
    private boolean reactionSoundPlayed;
    private float offhandOffset;
    private float offhandScale;

    public static DeathExplosionController hud() { return HUD; }

    public DeathHudFragments hudFragments() {
        return hudFragments;
    }

    private void stopReactionSound() {
        if (reactionSound != null) {
            // Only a sound that was actually started is stopped; a delayed freeze sound that never
            // played is just dropped.
            if (reactionSoundPlayed) {
                Minecraft.getInstance().getSoundManager().stop(reactionSound);
            }
            reactionSound = null;
            reactionSoundPlayed = false;
        }
    }

    private void playReactionSound(Minecraft client, long now) {
        // Plays at most once per explosion and never during the return phase.
        if (reactionSound == null || reactionSoundPlayed || returning) {
            return;
        }
        // The freeze sound waits until the ice has had time to crack.
        if (reaction == DeathAnimationEffects.Kind.FREEZE
                && now - started < 340_000_000L) {
            return;
        }
        client.getSoundManager().play(reactionSound);
        reactionSoundPlayed = true;
    }

    /**
     * Clears every animation and empties the snapshot; reaction goes back to NORMAL, so a later
     * death only gets a sound if it picks one again.
     */
    public void reset() {
        stopReactionSound();
        reaction = DeathAnimationEffects.Kind.NORMAL;
        owner = null;
        level = null;
        returning = false;
        exploding = false;
        dead = false;
        snapshot = false;
        hudFragments.reset();
        fragments.clear();
        Arrays.fill(hotbar, ItemStack.EMPTY);
        offhand = ItemStack.EMPTY;
    }

    public void update(Minecraft client, long now) {
        Player player = client.player;
        // With no player, no world, the camera elsewhere or the feature off, state is dropped once
        // (only while an owner is set) and nothing else runs.
        if (player == null || client.level == null || client.getCameraEntity() != player || !ImmersiveHotbarConfig.deathExplosionAnimationEnabled) {
            if (owner != null) {
                reset();
                HotbarAnimationController.getInstance().resetAnimations();
            }
            return;
        }
        boolean dying = player.isDeadOrDying();
        // Respawning gives a new Player object, so the state carries over to it only while debris
        // is exploding, the player is alive and debris stays on screen; any other change of player
        // or world starts fresh.
        if (level == client.level
                && (owner == player || exploding && !dying && ImmersiveHotbarConfig.deathDebrisStaysOnScreen)) {
            owner = player;
        } else {
            reset();
            owner = player;
            level = client.level;
        }
        if (!dying && dead) {
            stopReactionSound();
            if (exploding && ImmersiveHotbarConfig.deathDebrisStaysOnScreen) {
                returning = true;
                returnStarted = now;
                // Freezes the explosion clock, e.g. respawning 3.5 s after death gives returnFrom
                // 3.5.
                returnFrom = Math.max(0.0, (now - started) / 1_000_000_000.0);
                hudFragments.respawnLevel(player.experienceLevel);
            } else {
                exploding = false;
                fragments.clear();
            }
            HotbarAnimationController.getInstance().resetAnimations();
            XPAnimationController.hud().reset();
        }
        // The return ends after RETURN_DURATION_NANOS, or at once if debris-staying is switched
        // off mid-return.
        if (returning && (!ImmersiveHotbarConfig.deathDebrisStaysOnScreen
                || now - returnStarted >= DeathExplosionPhysics.RETURN_DURATION_NANOS)) {
            exploding = false;
            returning = false;
            fragments.clear();
            hudFragments.reset();
            HotbarAnimationController.getInstance().resetAnimations();
        }
        // Death edge: fires only once per death, and only with a snapshot taken from a visible
        // frame.
        if (dying && !dead && snapshot) {
            exploding = true;
            returning = false;
            started = now;
            debrisSelected = selected;
            stopReactionSound();
            reaction = DeathAnimationEffects.classify(player.getLastDamageSource());
            if (reaction == DeathAnimationEffects.Kind.FIRE) {
                reactionSound = SimpleSoundInstance.forUI(SoundEvents.FIRE_EXTINGUISH, 0.85F, 0.28F);
            } else if (reaction == DeathAnimationEffects.Kind.FREEZE) {
                reactionSound = SimpleSoundInstance.forUI(SoundEvents.GLASS_BREAK, 1.35F, 0.22F);
            }
            // Fire sounds start here; the freeze sound is held back by playReactionSound.
            playReactionSound(client, now);
            IntegratedServer server = client.getSingleplayerServer();
            // keepInventory is only read on the integrated server, so on a remote server keepItems
            // is always false.
            keepItems = server != null && server.getGameRules().get(GameRules.KEEP_INVENTORY);
            hudFragments.launch(random, keepItems);
            XPAnimationController.hud().reset();
            fragments.clear();
            // Slot origins run from -80 px (slot 0) through 0 (slot 4) to 80 px (slot 8) from
            // screen centre, 11 px above the bottom, the middle of the 22 px bar.
            for (int slot = 0; slot < 9; slot++) {
                fragments.add(new Fragment(slot, hotbar[slot], scales[slot],
                        DeathExplosionPhysics.launch(-80 + slot * 20, -11.0F, random)));
            }
            // The offhand piece sits 105.5 px out, on the side chosen by left.
            if (!offhand.isEmpty()) {
                fragments.add(new Fragment(HotbarSlots.offhand(), offhand, offhandScale,
                        DeathExplosionPhysics.launch(left ? -105.5F : 105.5F, -11.0F + offhandOffset, random)));
            }
            HotbarAnimationController.getInstance().resetAnimations();
            HotbarDropController.hud().update(null, false, now);
            OffhandTransferController.hud().update(null, false, now);
            HotbarScrollAnimation.hud().reset();
        }
        // Snapshots are taken only while alive, so dying frames keep the last living view.
        if (!dying) {
            for (int slot = 0; slot < 9; slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                // Copies only when the stack changed, not on every frame.
                if (hotbar[slot] == null || !ItemStack.matches(hotbar[slot], stack)) {
                    hotbar[slot] = stack.copy();
                }
                scales[slot] = HotbarAnimationController.getInstance().visualScale(slot);
            }
            if (!ItemStack.matches(offhand, player.getOffhandItem())) {
                offhand = player.getOffhandItem().copy();
            }
            selected = player.getInventory().getSelectedSlot();
            // left is true for a right main arm, which puts the offhand slot on the left.
            left = player.getMainArm() == HumanoidArm.RIGHT;
            offhandOffset = OffhandTransferController.hud().offhandOffset();
            offhandScale = HotbarAnimationController.getInstance().visualScale(HotbarSlots.offhand());
            snapshot = !client.gui.hud.isHidden() && client.getCameraEntity() == player && !player.isSpectator();
        }
        // Retries each frame so the delayed freeze sound plays once its wait is over.
        if (exploding && dying) {
            playReactionSound(client, now);
        }
        dead = dying;
    }

    /**
     * Also false if the feature is turned off mid-explosion.
     */
    public boolean active() {
        return exploding && ImmersiveHotbarConfig.deathExplosionAnimationEnabled;
    }

    public boolean returning() {
        return returning;
    }

    /**
     * Also tries the sound here, so the freeze delay is checked on every drawn frame. The
     * try/finally pops the matrix so the squash transform never leaks into later HUD drawing.
     */
    public void render(GuiGraphicsExtractor graphics, long now) {
        playReactionSound(Minecraft.getInstance(), now);
        double elapsed = Math.max(0.0, (now - started) / 1_000_000_000.0);
        double returnSeconds = Math.max(0.0, (now - returnStarted) / 1_000_000_000.0);
        graphics.pose().pushMatrix();
        try {
            DeathAnimationEffects.squash(graphics, reaction, elapsed, returning, returnSeconds, returnFrom);
            renderFragments(graphics, now);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    private void renderFragments(GuiGraphicsExtractor graphics, long now) {
        double elapsed = Math.max(0.0, (now - started) / 1_000_000_000.0);
        // While returning, effect time stays at returnFrom and the return progress is passed
        // separately.
        DeathAnimationEffects.Frame effects = DeathAnimationEffects.frame(reaction, returning ? returnFrom : elapsed, returning,
                Math.max(0.0, (now - returnStarted) / 1_000_000_000.0));
        // Motion time at the moment of respawn; returning pieces start easing home from the pose
        // at this time.
        double sampleFrom = DeathAnimationEffects.motionSeconds(reaction, returnFrom);
        double seconds = DeathAnimationEffects.motionSeconds(reaction, elapsed);
        double returnSeconds = Math.max(0.0, (now - returnStarted) / 1_000_000_000.0);
        boolean settle = ImmersiveHotbarConfig.deathDebrisStaysOnScreen;
        for (Fragment fragment : fragments) {
            int slot = fragment.slot();
            // During the return the offhand frame is skipped unless items were kept and the player
            // still holds something there, as nothing would fly back into it.
            if (returning && slot == HotbarSlots.offhand() && (!keepItems || owner.getOffhandItem().isEmpty())) {
                continue;
            }
            // Hotbar frames can settle on screen; the offhand frame settles only when
            // keepInventory is on, otherwise it falls away.
            boolean pieceSettles = settle && (slot < 9 || keepItems);
            // Radius is half a piece's height, 17 for hotbar slots and 19 for the offhand, so
            // settled pieces rest on the bottom edge.
            DeathExplosionPhysics.Pose pose = DeathAnimationEffects.sample(fragment.motion(), returning ? sampleFrom : seconds,
                    pieceSettles, slot < 9 ? 17.0F : 19.0F, graphics.guiWidth(), reaction);
            if (returning) {
                pose = DeathExplosionPhysics.returnPose(pose, fragment.motion().originX(), fragment.motion().originY(), returnSeconds, slot);
            }
            // Unsettled pieces are drawn during the first 2 s or while within 48 px below the
            // bottom edge.
            boolean visible = pieceSettles || pose.y() <= 48.0F || seconds < 2.0;
            if (visible) {
                pushPose(graphics, pose);
                try {
                    DeathAnimationEffects.deform(graphics, effects);
                    if (slot < 9) {
                        // Cuts this slot's slice out of the 182x22 hotbar texture and centres it,
                        // e.g. slot 3: u 61, width 20, x from -10 to 10; the end slots are 21 wide
                        // to include the border.
                        int start = slot == 0 ? 0 : 1 + slot * 20;
                        int width = slot == 0 || slot == 8 ? 21 : 20;
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar"), 182, 22, start,
                                0, start - (slot * 20 + 11), -11, width, 22, effects.color());
                        // Returning pieces highlight the live selection, so the bar lands matching
                        // the current state.
                        int selection = returning ? owner.getInventory().getSelectedSlot() : debrisSelected;
                        if (slot == selection) {
                            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("hud/hotbar_selection"), -12, -12, 24, 23, effects.color());
                        }
                    } else {
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(left ? "hud/hotbar_offhand_left" : "hud/hotbar_offhand_right"), -14, -12, 29, 24, effects.color());
                    }
                    DeathAnimationEffects.cracks(graphics, effects, slot, slot < 9 ? 22 : 29, 24);
                    DeathAnimationEffects.sparks(graphics, effects, slot);
                } finally {
                    graphics.pose().popMatrix();
                }
            }
            // While returning, items come from the live inventory so the restored hotbar shows
            // what the player holds now.
            ItemStack itemStack = returning ? slot < 9 ? owner.getInventory().getItem(slot) : owner.getOffhandItem() : fragment.stack();
            // Without keepInventory an item follows its own non-settling path and leaves its
            // frame, falling off screen.
            DeathExplosionPhysics.Pose itemPose = returning || keepItems ? pose
                    : DeathAnimationEffects.sample(fragment.motion(), seconds, false, 0.0F, graphics.guiWidth(), reaction);
            if (!itemStack.isEmpty() && (returning || itemPose.y() <= 48.0F || seconds < 2.0)) {
                pushPose(graphics, itemPose);
                try {
                    DeathAnimationEffects.deform(graphics, effects);
                    // Items sit 16 px wide at -8 in a hotbar slot; in the offhand frame the offset
                    // depends on its side.
                    int itemX = slot < 9 ? -8 : left ? -11 : -4;
                    if (ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && reaction != DeathAnimationEffects.Kind.FIRE) {
                        HotbarAnimationRenderer.drawSlotEffects(graphics, itemStack, itemX, -8,
                                slot == (returning ? owner.getInventory().getSelectedSlot() : debrisSelected));
                    }
                    HotbarAnimationRenderer.withItemScale(graphics, itemX, -8, fragment.scale(),
                            () -> DeathAnimationEffects.withItemColor(effects.color(),
                                    () -> graphics.item(owner, itemStack, itemX, -8, slot + 1)));
                    Runnable decorations = () -> graphics.itemDecorations(
                            Minecraft.getInstance().font, itemStack, itemX, -8);
                    // Count and durability decorations are scaled with the item only when text
                    // scaling is on.
                    if (ImmersiveHotbarConfig.hotbarItemAnimationsEnabled && ImmersiveHotbarConfig.textScales) {
                        HotbarAnimationRenderer.withItemScale(graphics, itemX, -8, fragment.scale(), decorations);
                    } else {
                        decorations.run();
                    }
                } finally {
                    graphics.pose().popMatrix();
                }
            }
        }
        // Draws the other HUD debris with the same clocks and effects as the hotbar pieces.
        hudFragments.render(graphics, seconds, settle, returning, returnSeconds, sampleFrom, effects);
    }

    /**
     * Moves the origin to bottom centre plus the pose and rotates; the caller must pop the matrix.
     */
    private static void pushPose(GuiGraphicsExtractor graphics, DeathExplosionPhysics.Pose pose) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(graphics.guiWidth() / 2 + pose.x(), graphics.guiHeight() + pose.y());
        graphics.pose().rotate(pose.angle());
    }

    /**
     * One thrown piece: its slot index (nine or more means offhand), the stack and scale at death,
     * and its launch motion.
     */
    private record Fragment(int slot, ItemStack stack, float scale, DeathExplosionPhysics.Piece motion) {}
}
