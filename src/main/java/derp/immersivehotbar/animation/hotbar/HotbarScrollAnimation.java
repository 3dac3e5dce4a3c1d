/*
 * Turns the selected slot into the selector's x offset each frame. On a new selection it records a
 * from/to pair and a start time, then eases between them over 0.2 s divided by the speed, and
 * snaps to the slot once time runs out. A wheel step past the bar's end slides up to 180 or starts
 * from as far as 180, so the mixin can draw the wrap. The velocity derived along the way feeds
 * stretchScale.
 */
package derp.immersivehotbar.animation.hotbar;

/**
 * The selector's slide between slots, in pixels from slot 0 (slot n rests at n*20). A wrap runs
 * past slot 8 between 160 and 180, where the mixin draws the selector leaving one end of the bar
 * and entering the other.
 */
public final class HotbarScrollAnimation {
    private static final HotbarScrollAnimation HUD = new HotbarScrollAnimation();
    /** A slide at speed 1 takes 0.2 s. */
    private static final double SECONDS = 0.2;
    /**
     * -1 means no selection has been seen yet, so update snaps instead of sliding.
     */
    private int target = -1;
    private float from;
    private float to;
    private float position;
    private float velocity;
    private long started;
    private double duration;
    private boolean bouncy;
    private boolean moving;
    private boolean wrapping;

    public static HotbarScrollAnimation hud() {
        return HUD;
    }

    public void reset() {
        this.target = -1;
        this.moving = false;
        this.wrapping = false;
        this.velocity = 0F;
    }

    public boolean isWrapping() {
        return this.wrapping;
    }

    /**
     * Stretches with the selector's speed, up to 1.4 times; 1 at rest.
     */
    public float stretchScale(boolean enabled) {
        // 160 px/s gives 1.2. At 320 px/s and above, the cap holds it at 1.4.
        return enabled ? 1F + Math.min(0.4F, Math.abs(this.velocity) / 800F) : 1F;
    }

    /**
     * @param input the wheel direction from {@link HotbarScrollInput}, 0 when the slot did not change by the wheel
     */
    public float update(int selected, boolean smooth, boolean wraparound, boolean bouncy, float speed, int input, long now) {
        // With smoothing off, or on the first frame, the selector jumps straight to the slot.
        if (!smooth || this.target < 0) {
            reset();
            this.target = selected;
            return this.position = selected * 20F;
        }
        if (selected != this.target) {
            // A wheel step that passed the end of the bar: up from slot 8 to 0, or down from 0 to 8.
            boolean wrap = wraparound && input != 0 && input > 0 == selected < this.target;
            // A forward wrap cut short goes on from the copy entering at the left end.
            float start = this.wrapping && this.to == 180F ? this.position - 180F : this.position;
            // Wheel down from slot 0 to slot 8: from is min(180, 0+180) = 180 and to is 160. Wheel
            // up from slot 8 to slot 0: from is 160 and to is 180.
            this.from = wrap && input < 0 ? Math.min(180F, start + 180F) : start;
            this.to = wrap && input > 0 ? 180F : selected * 20F;
            this.target = selected;
            this.started = now;
            // The 0.01 floor keeps a zero speed from dividing by zero. Speed 2 gives 0.1 s.
            this.duration = SECONDS / Math.max(0.01F, speed);
            this.bouncy = bouncy;
            this.moving = true;
            this.wrapping = wrap;
        }
        // t is the fraction of the duration that has passed.
        double t = (now - this.started) / 1_000_000_000.0 / this.duration;
        if (!this.moving || t >= 1.0) {
            this.moving = false;
            this.wrapping = false;
            this.velocity = 0F;
            // At the end a forward wrap's 180 becomes slot 0's own place, 0.
            return this.position = selected * 20F;
        }
        this.position = this.from + (this.to - this.from) * ease(t);
        // Velocity in px/s is the ease's change over a 0.01 step in t, divided by that step in
        // seconds. Near the end the ease clamps at t=1, so the velocity falls off.
        this.velocity = (this.to - this.from) * (ease(t + 0.01) - ease(t)) / (float) (0.01 * this.duration);
        return this.position;
    }

    /**
     * Ease-out cubic; the bouncy ease-out-back overshoots by about a tenth of the distance and
     * settles back.
     */
    private float ease(double t) {
        // u runs from -1 to 0. Both curves give 0 at t=0 and 1 at t=1.
        double u = Math.min(1.0, t) - 1.0;
        return (float) (this.bouncy ? 1.0 + 2.70158 * u * u * u + 1.70158 * u * u : 1.0 + u * u * u);
    }
}
