/*
 * Produces per-kind hotbar death animation overlays. classify picks a Kind from the damage source,
 * frame turns elapsed seconds into a tint and a return fade, and the draw helpers (squash, deform,
 * cracks, sparks) each act only for their own kind. For fire, sample replaces the explosion piece
 * motion with a melting drip; for every other kind it defers to DeathExplosionPhysics.sample.
 * withItemColor sets a thread-local tint for the length of one draw callback, and itemColor reads
 * that tint back.
 */
package derp.immersivehotbar.animation.hotbar;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

/** Environment overlays for death animations. Explosions keep {@link DeathExplosionPhysics} unchanged. */
public final class DeathAnimationEffects {
    public enum Kind { NORMAL, FIRE, FALL, FREEZE }

    public record Frame(Kind kind, double seconds, int color, boolean returning, float strength) {}

    public static final Frame NORMAL = new Frame(Kind.NORMAL, 0, 0xFFFFFFFF, false, 1);
    private static final ThreadLocal<Integer> ITEM_COLOR = ThreadLocal.withInitial(() -> 0xFFFFFFFF);

    private DeathAnimationEffects() {}

    /**
     * Tags are checked in the order fire, freezing, fall, so a source carrying both fire and fall
     * tags yields FIRE.
     */
    public static Kind classify(DamageSource source) {
        if (source == null) return Kind.NORMAL;
        if (source.is(DamageTypeTags.IS_FIRE)) return Kind.FIRE;
        if (source.is(DamageTypeTags.IS_FREEZING)) return Kind.FREEZE;
        if (source.is(DamageTypeTags.IS_FALL)) return Kind.FALL;
        return Kind.NORMAL;
    }

    /**
     * Fall motion waits 0.16 s, which is where the flattened hold in squashY ends. Freeze motion
     * waits 0.34 s. The result never drops below zero.
     */
    public static double motionSeconds(Kind kind, double seconds) {
        return Math.max(0, seconds - (kind == Kind.FALL ? 0.16 : kind == Kind.FREEZE ? 0.34 : 0));
    }

    /**
     * Vertical scale drops to 0.11 over 0.1 s, holds until 0.16 s, then rebounds. The sin² term
     * overshoots. At 0.28 s, rebound is 0.75, so the scale is 0.11 + 0.89·0.844 + 0.5·0.38 ≈ 1.05.
     */
    public static float squashY(Kind kind, double seconds) {
        if (kind != Kind.FALL || seconds >= 0.32) return 1;
        if (seconds <= 0.1) return 1 - 0.89f * smooth(seconds / 0.1);
        if (seconds <= 0.16) return 0.11f;
        double rebound = (seconds - 0.16) / 0.16;
        return 0.11f + 0.89f * smooth(rebound)
                + (float) Math.pow(Math.sin(Math.PI * rebound), 2) * 0.38f;
    }

    public static void squash(GuiGraphicsExtractor graphics, Kind kind, double seconds,
                              boolean returning, double returnAge, double returnStartSeconds) {
        if (kind != Kind.FALL) return;
        // While returning, the squash is frozen at its value when the return began, then eased
        // back to 1 over 0.25 s of returnAge.
        float squash = squashY(kind, returning ? returnStartSeconds : seconds);
        if (returning) squash += (1 - squash) * smooth(returnAge / 0.25);
        // Width grows by 12% of the flattening. For example, a squash of 0.11 gives a width scale
        // of about 1.107.
        float widen = 1 + Math.max(0, 1 - squash) * 0.12f;
        // Translating, scaling, then translating back pivots the scale on the bottom centre of the
        // screen, so the hotbar stays on the bottom edge.
        graphics.pose().translate(graphics.guiWidth() / 2, graphics.guiHeight());
        graphics.pose().scale(widen, squash);
        graphics.pose().translate(-graphics.guiWidth() / 2, -graphics.guiHeight());
    }

    public static Frame frame(Kind kind, double seconds, boolean returning, double returnAge) {
        // restore fades from 1 to 0 over 0.65 s of return. It scales the tint cue and is stored as
        // the frame's strength.
        float restore = returning ? 1 - smooth(returnAge / 0.65) : 1;
        float cue = kind == Kind.FIRE ? smooth((seconds - 0.04) / 1.05)
                : kind == Kind.FREEZE ? smooth(seconds / 0.3) : 0;
        cue *= restore;
        // Each channel subtracts a fixed amount from white. A full freeze cue gives RGB (150, 206,
        // 255); a full fire cue gives (21, 16, 13).
        int r = Math.round(255 - (kind == Kind.FREEZE ? 105 : 234) * cue);
        int g = Math.round(255 - (kind == Kind.FREEZE ? 49 : 239) * cue);
        int b = Math.round(255 - (kind == Kind.FREEZE ? 0 : 242) * cue);
        return new Frame(kind, seconds, 0xFF000000 | (r << 16) | (g << 8) | b, returning, restore);
    }

    public static DeathExplosionPhysics.Pose sample(DeathExplosionPhysics.Piece piece, double seconds,
                                                    boolean returning, float itemSize, int screenWidth, Kind kind) {
        if (kind != Kind.FIRE) {
            return DeathExplosionPhysics.sample(piece, seconds, returning, itemSize, screenWidth);
        }
        // Heat drives the sway and tilt. After 0.5 s, pieces fall 110·melt² pixels. For example,
        // at 1.0 s a piece sits 27.5 px below its origin.
        double heat = smooth((seconds - 0.1) / 0.7);
        double melt = Math.max(0, seconds - 0.5);
        // On return, y eases between 0.25 and 0.95 s toward just above the item, at max(2,
        // itemSize/4) above.
        float drip = returning
                ? piece.originY() + (-Math.max(2, itemSize * 0.25f) - piece.originY())
                        * smooth((seconds - 0.25) / 0.7)
                : piece.originY() + (float) (110 * melt * melt);
        float x = piece.originX()
                + (float) (Math.sin(piece.originX() * 0.17) * heat * 2 + piece.velocityX() * 0.035 * melt);
        if (returning) {
            float limit = Math.max(1, screenWidth / 2f - itemSize * 1.4f);
            x = Math.clamp(x, -limit, limit);
            // Past 1.2 s the pose is held at its 1.2 s value. The recursion stops because 1.2 is
            // not greater than 1.2.
            if (seconds > 1.2) return sample(piece, 1.2, true, itemSize, screenWidth, kind);
        }
        return new DeathExplosionPhysics.Pose(x, drip,
                (float) (Math.sin(piece.spin()) * heat * 0.07));
    }

    public static void deform(GuiGraphicsExtractor graphics, Frame frame) {
        if (frame.kind != Kind.FIRE) return;
        // At full melt the item is 35% wider and 80% shorter. The effect shrinks as strength
        // fades.
        float melt = smooth((frame.seconds - 0.1) / 0.7) * frame.strength;
        graphics.pose().scale(1 + melt * 0.35f, 1 - melt * 0.8f);
    }

    public static void cracks(GuiGraphicsExtractor graphics, Frame frame, int seed, int width, int height) {
        if (frame.kind != Kind.FREEZE || frame.strength <= 0) return;
        // A new crack segment appears every 0.07 s after 0.05 s, up to four segments joining the
        // five points. Seed parity mirrors the crack.
        int lines = (int) Math.clamp((frame.seconds - 0.05) / 0.07, 0, 4);
        int side = seed % 2 == 0 ? 1 : -1;
        int[] xs = {-width / 4 * side, 0, -width / 7 * side, width / 5 * side, 0};
        int[] ys = {-height / 2, -height / 5, 0, height / 5, height / 2};
        int alpha = Math.round(230 * frame.strength);
        for (int i = 0; i < lines; i++) {
            // The pale line is drawn one pixel right, then the dark line is drawn over it, leaving
            // a highlight edge.
            line(graphics, xs[i] + 1, ys[i], xs[i + 1] + 1, ys[i + 1], alpha << 24 | 0xD7F4FF);
            line(graphics, xs[i], ys[i], xs[i + 1], ys[i + 1], alpha << 24 | 0x253F58);
        }
        // Once the third segment exists, a branch runs from the middle point out to the side edge.
        if (lines >= 3) line(graphics, xs[2], ys[2], width / 2 * side, -height / 5, alpha << 24 | 0x253F58);
    }

    private static void line(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color) {
        // One pixel is drawn per step along the longer axis, so diagonals have no gaps. A
        // zero-length line still fills one pixel.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0 : i / (float) steps;
            int x = Math.round(x0 + (x1 - x0) * t);
            int y = Math.round(y0 + (y1 - y0) * t);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    public static int multiply(int color, int tint) {
        // Each channel is multiplied and scaled back to 0–255. For example, 200 and 128 give 100.
        int a = (color >>> 24) * (tint >>> 24) / 255;
        int r = ((color >> 16) & 255) * ((tint >> 16) & 255) / 255;
        int g = ((color >> 8) & 255) * ((tint >> 8) & 255) / 255;
        int b = (color & 255) * (tint & 255) / 255;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int itemColor() { return ITEM_COLOR.get(); }

    public static void withItemColor(int color, Runnable draw) {
        int previous = ITEM_COLOR.get();
        ITEM_COLOR.set(color);
        // The previous tint is restored in finally, so nested or throwing draws leave the outer
        // value intact.
        try { draw.run(); } finally { ITEM_COLOR.set(previous); }
    }

    public static void sparks(GuiGraphicsExtractor graphics, Frame frame, int seed) {
        if (frame.returning) return;
        if (frame.kind == Kind.FREEZE) {
            double age = frame.seconds - 0.34;
            // Freeze sparks start when the motion starts and last 0.65 s. They rise and then fall
            // along a parabola while alpha fades.
            if (age <= 0 || age > 0.65) return;
            for (int i = 0; i < 2; i++) {
                int x = (int) (Math.sin(seed * 2.7 + i * 3) * age * 40);
                int y = (int) (-9 - age * 22 + age * age * 45);
                graphics.fill(x, y, x + 2, y + 2,
                        (int) ((1 - age / 0.65) * 200) << 24 | 0xC4EFFF);
            }
        } else if (frame.kind == Kind.FIRE && frame.seconds >= 0.04 && frame.seconds <= 1.65) {
            for (int i = 0; i < 2; i++) {
                // Age cycles from 0 to 1 about 2.3 times per second, with each of the two
                // particles half a cycle apart. A particle shows orange for the first 22% of its
                // cycle, then grey smoke rising 20 px.
                double age = (frame.seconds * 2.3 + seed * 0.371 + i * 0.5) % 1;
                int x = (int) (Math.sin(seed * 2.17 + i * 4.7) * 9 + Math.sin(age * 5 + seed) * 3);
                int y = -9 - (int) (age * 20);
                int alpha = (int) ((1 - age) * 170);
                int rgb = age < 0.22 ? 0xE78A32 : 0x68605A;
                graphics.fill(x, y, x + 2, y + 2, alpha << 24 | rgb);
                // After 0.2 s, a brown drip tinted by the frame colour slides up to 16 px
                // downward.
                if (frame.seconds > 0.2) {
                    int drip = (int) (age * 16);
                    graphics.fill(x, 2 + drip, x + 2, 7 + drip,
                            multiply(0xFF50311D, frame.color));
                }
            }
        }
    }

    /**
     * Smoothstep on the input clamped to the range 0 to 1.
     */
    private static float smooth(double value) {
        double t = Math.clamp(value, 0, 1);
        return (float) (t * t * (3 - 2 * t));
    }
}
