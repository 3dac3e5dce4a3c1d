/*
 * Captures the HUD sprites drawn in each frame while the player is alive and flies them apart as
 * physics-driven fragments when the death animation launches. Each living frame, beginFrame clears
 * the capture, and the icon, armor, experience and level calls record sprites under a key of their
 * screen-relative rectangle. Sprites drawn at the same rectangle are stacked as layers. launch
 * snapshots the capture into fragments, each with its own motion. render then draws them every
 * frame, optionally easing them home on respawn. While returning, render swaps in the layers
 * captured again for the same key, so the reassembled HUD shows current contents.
 */
package derp.immersivehotbar.animation.hotbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class DeathHudFragments {
    /**
     * Coordinates are stored relative to the bottom-centre of the GUI (x minus half the width, y
     * minus the full height), so fragments stay anchored if the GUI size changes; equipment marks
     * armor pieces so they can be dropped when equipment is not kept.
     */
    private record Key(int x, int y, int width, int height, boolean equipment) {}
    /**
     * Holds the arguments of the sub-region blit: full source size, u/v offset into it, and the
     * drawn width and height.
     */
    private record Sprite(Identifier id, int sourceWidth, int sourceHeight, int u, int v, int width, int height) {}
    /**
     * homeX/homeY is the group's centre in anchor-relative space, the target of the return
     * animation; radius is the half-diagonal passed to pose sampling.
     */
    private record Fragment(
            Key key,
            float homeX,
            float homeY,
            float radius,
            List<Sprite> layers,
            DeathExplosionPhysics.Piece motion
    ) {}

    /**
     * Insertion order is drawing order, which fixes the order fragments are built in and thus the
     * index used for return staggering and crack/spark seeds.
     */
    private final Map<Key, List<Sprite>> captured = new LinkedHashMap<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private boolean recording;
    private boolean keepEquipment;
    /**
     * capturedLevel follows the live HUD while recording; flyingLevel is what the level text shows
     * while it flies, frozen at launch or replaced by respawnLevel.
     */
    private int capturedLevel;
    private int flyingLevel;
    private float levelScale = 1F;
    private DeathExplosionPhysics.Piece levelMotion;

    public void reset() {
        this.captured.clear();
        this.fragments.clear();
        this.flyingLevel = 0;
        this.capturedLevel = 0;
        this.levelMotion = null;
        this.recording = false;
    }

    /**
     * Frames that are not living leave the previous capture untouched, so launch can still use the
     * last living frame's sprites.
     */
    public void beginFrame(boolean living) {
        this.recording = living;
        if (living) {
            this.captured.clear();
            this.capturedLevel = 0;
        }
    }

    public void icon(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y, int width, int height) {
        if (!this.recording) return;
        add(graphics, sprite, x, y, width, height, width, height, 0, 0, false);
    }

    public void armor(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y, int width, int height) {
        if (this.recording) add(graphics, sprite, x, y, width, height, width, height, 0, 0, true);
    }

    public void experience(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y, int width, int height) {
        if (!this.recording) return;
        // Splits the 182-wide experience bar into 9 slices, slice i spanning i*182/9 to
        // (i+1)*182/9: 0–20, 20–40, …, 161–182. end is capped by the drawn width, so a progress
        // fill of width 50 yields slices 0–20, 20–40 and 40–50.
        for (int index = 0; index < 9; index++) {
            int start = index * 182 / 9;
            int end = Math.min(width, (index + 1) * 182 / 9);
            if (end > start) add(graphics, sprite, x + start, y, end - start, height, 182, 5, start, 0, false);
        }
    }

    private void add(
            GuiGraphicsExtractor graphics,
            Identifier sprite,
            int x,
            int y,
            int width,
            int height,
            int sourceWidth,
            int sourceHeight,
            int u,
            int v,
            boolean equipment
    ) {
        // Once 512 distinct keys exist, nothing more is recorded, including new layers for keys
        // already present.
        if (this.captured.size() >= 512) return;
        int groupWidth = width;
        // For experience slices the key width is the full slice width rather than the drawn width,
        // so a partial progress slice shares its key with the background slice and stacks on it as
        // a layer. Example: u=40 gives index (360+181)/182=2 and width 3*182/9−40=60−40=20, the
        // width of background slice 2.
        if (sourceWidth == 182) {
            int index = Math.min(8, (u * 9 + 181) / 182);
            groupWidth = (index + 1) * 182 / 9 - u;
        }
        Key key = new Key(x - graphics.guiWidth() / 2, y - graphics.guiHeight(), groupWidth, height, equipment);
        this.captured.computeIfAbsent(key, ignored -> new ArrayList<>())
                .add(new Sprite(sprite, sourceWidth, sourceHeight, u, v, width, height));
    }

    public void level(int level, float scale) {
        if (this.recording) {
            this.capturedLevel = level;
            this.levelScale = scale;
        }
    }

    /**
     * Turns each captured group into a fragment centred on its rectangle (integer halves: a 9×9
     * box at x=−91 gets homeX −87), with radius hypot((9+1)/2,(9+1)/2)≈7.07. The level text gets
     * its own motion from the fixed point (0, −30.5) only if a level above zero was captured.
     */
    public void launch(Random random, boolean keepEquipment) {
        this.keepEquipment = keepEquipment;
        this.recording = false;
        this.fragments.clear();
        this.captured.forEach((key, layers) -> {
            float x = key.x() + key.width() / 2;
            float y = key.y() + key.height() / 2;
            this.fragments.add(new Fragment(key, x, y, (float) Math.hypot((key.width() + 1) / 2, (key.height() + 1) / 2), List.copyOf(layers), DeathExplosionPhysics.launch(x, y, random)));
        });
        this.flyingLevel = this.capturedLevel;
        this.levelMotion = this.capturedLevel > 0 ? DeathExplosionPhysics.launch(0F, -30.5F, random) : null;
    }

    /**
     * Lets the flying level text switch to the respawned player's level and drop the captured
     * scale.
     */
    public void respawnLevel(int level) {
        this.flyingLevel = level;
        this.levelScale = 1F;
    }

    public void render(GuiGraphicsExtractor graphics, double elapsed, boolean settle, boolean returning, double returnElapsed, double returnFrom) {
        render(graphics, elapsed, settle, returning, returnElapsed, returnFrom, DeathAnimationEffects.NORMAL);
    }

    public void render(GuiGraphicsExtractor graphics, double elapsed, boolean settle, boolean returning, double returnElapsed, double returnFrom, DeathAnimationEffects.Frame effects) {
        // While the player is dead or the HUD is returning, the experience bar and level are drawn
        // from the live player; when dead and equipment is not kept, both show empty, i.e.
        // progress 0 and level 0.
        LocalPlayer player = Minecraft.getInstance().player;
        boolean dead = player != null && player.isDeadOrDying();
        boolean liveXP = player != null && (dead || returning);
        float progress = liveXP ? dead && !this.keepEquipment ? 0F : player.experienceProgress : 0F;
        // Progress is clamped to 0..1 and mapped to 0..183 pixels of fill across the slices.
        int xpPixels = (int) (Math.clamp(progress, 0F, 1F) * 183F);
        int visibleLevel = liveXP ? dead && !this.keepEquipment ? 0 : player.experienceLevel : this.flyingLevel;
        int index = 0;
        for (Fragment fragment : this.fragments) {
            boolean lostEquipment = fragment.key.equipment && !this.keepEquipment;
            // Lost armor does not come back on return and is skipped before it takes a return
            // index.
            if (returning && lostEquipment) continue;
            boolean pieceSettles = settle && !lostEquipment;
            // Returning samples the flight at the fixed time returnFrom, so the pose where the
            // return began is the starting point that returnPose eases home.
            DeathExplosionPhysics.Pose pose = DeathAnimationEffects.sample(fragment.motion, returning ? returnFrom : elapsed, pieceSettles, fragment.radius, graphics.guiWidth(), effects.kind());
            if (returning) pose = DeathExplosionPhysics.returnPose(pose, fragment.homeX, fragment.homeY, returnElapsed, index);
            index++;
            // Non-settling pieces that have fallen more than 48 units below the GUI bottom are
            // culled once more than 2 seconds have passed.
            if (!pieceSettles && pose.y() > 48F && elapsed > 2D) continue;
            graphics.pose().pushMatrix();
            try {
                // Moves the origin to the fragment's current centre: bottom-centre of the GUI plus
                // the pose offset.
                graphics.pose().translate(graphics.guiWidth() / 2 + pose.x(), graphics.guiHeight() + pose.y());
                graphics.pose().rotate(pose.angle());
                DeathAnimationEffects.deform(graphics, effects);
                // During return, the layers freshly captured for the same key replace the launched
                // ones when present, so the HUD reassembles with current contents.
                List<Sprite> layers = returning ? this.captured.getOrDefault(fragment.key, fragment.layers) : fragment.layers;
                Sprite first = layers.getFirst();
                // Experience background slices are rebuilt from the launched background plus a
                // progress sprite sized to the live fill. Example: xpPixels 50 and background u=40
                // give fill clamp(10, 0, 20)=10. At u=60 the fill clamps to 0, and only the
                // background is drawn.
                if (liveXP && first.id.getPath().equals("hud/experience_bar_background")) {
                    Sprite background = fragment.layers.getFirst();
                    int fill = Math.clamp(xpPixels - background.u, 0, fragmentWidth(background.u));
                    layers = fill == 0
                            ? List.of(background)
                            : List.of(background, new Sprite(Identifier.withDefaultNamespace("hud/experience_bar_progress"), 182, 5, background.u, 0, fill, 5));
                    first = background;
                }
                // Centring uses the full slice width for experience slices, so background and
                // progress stay aligned.
                int width = first.sourceWidth == 182 ? fragmentWidth(first.u) : first.width;
                for (Sprite sprite : layers) {
                    String path = sprite.id.getPath();
                    // While dead, heart fill sprites are skipped and only their containers are
                    // drawn.
                    if (dead && path.startsWith("hud/heart/") && !path.contains("container")) continue;
                    // Each layer is drawn centred on the rotated origin with the effects colour
                    // applied.
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite.id, sprite.sourceWidth, sprite.sourceHeight, sprite.u, sprite.v, -width / 2, -sprite.height / 2, sprite.width, sprite.height, effects.color());
                }
                // index+17 seeds the cracks and sparks per fragment, so each piece gets a stable
                // pattern across frames.
                DeathAnimationEffects.cracks(graphics, effects, index + 17, width, first.height);
                DeathAnimationEffects.sparks(graphics, effects, index + 17);
            } finally {
                graphics.pose().popMatrix();
            }
        }
        if (this.levelMotion != null && visibleLevel > 0) {
            Font font = Minecraft.getInstance().font;
            Component text = Component.translatable("gui.experience.level", visibleLevel);
            // The collision radius is the half-diagonal of the text box (half the text width plus
            // 1, by 6), multiplied by the level scale.
            float radius = (float) Math.hypot(font.width(text) / 2F + 1F, 6D) * this.levelScale;
            DeathExplosionPhysics.Pose pose = DeathAnimationEffects.sample(this.levelMotion, returning ? returnFrom : elapsed, settle, radius, graphics.guiWidth(), effects.kind());
            if (returning) pose = DeathExplosionPhysics.returnPose(pose, 0F, -30.5F, returnElapsed, 4);
            // Inverse of the fragment cull: the level is drawn if it settles, is above 48 units
            // below the bottom, or within the first 2 seconds.
            if (settle || pose.y() < 48F || elapsed < 2D) {
                graphics.pose().pushMatrix();
                try {
                    graphics.pose().translate(graphics.guiWidth() / 2 + pose.x(), graphics.guiHeight() + pose.y());
                    graphics.pose().rotate(pose.angle());
                    DeathAnimationEffects.deform(graphics, effects);
                    graphics.pose().scale(this.levelScale, this.levelScale);
                    int x = -font.width(text) / 2;
                    // Four black copies offset by one pixel each way form an outline, then the
                    // green text is drawn on top at the centre position.
                    graphics.text(font, text, x + 1, -4, DeathAnimationEffects.multiply(0xff000000, effects.color()), false);
                    graphics.text(font, text, x - 1, -4, DeathAnimationEffects.multiply(0xff000000, effects.color()), false);
                    graphics.text(font, text, x, -3, DeathAnimationEffects.multiply(0xff000000, effects.color()), false);
                    graphics.text(font, text, x, -5, DeathAnimationEffects.multiply(0xff000000, effects.color()), false);
                    graphics.text(font, text, x, -4, DeathAnimationEffects.multiply(0xff80ff20, effects.color()), false);
                } finally {
                    graphics.pose().popMatrix();
                }
            }
        }
    }

    /**
     * Returns the width of the experience slice starting at u: (u*9+181)/182 rounds u*9/182 up to
     * a slice index. For u=161 this gives index 8 and width 182−161=21.
     */
    private static int fragmentWidth(int u) {
        int index = Math.min(8, (u * 9 + 181) / 182);
        return (index + 1) * 182 / 9 - u;
    }
}
