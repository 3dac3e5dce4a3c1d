/*
 * scale is called each frame with the current level. A rise over the last level seen starts the
 * pop, and the scale then shrinks quadratically from 1.5 to 1.
 */
package derp.immersivehotbar.animation.xp;

/**
 * The level number's pop: when the level rises, the number is drawn up to 1.5 times its size and
 * eases back over 0.4 s.
 */
public final class XPAnimationController {
    private static final XPAnimationController HUD = new XPAnimationController();
    private static final long DURATION_NANOS = 400_000_000L;
    /**
     * Means no level has been seen yet, so the next level cannot pop.
     */
    private static final int UNKNOWN = -1;
    private int level = UNKNOWN;
    private long popped;
    private boolean popping;

    public static XPAnimationController hud() {
        return HUD;
    }

    /** Ends any pop; the next level seen is taken as it is, so a change that comes with death or respawn does not pop. */
    public void reset() {
        this.level = UNKNOWN;
        this.popping = false;
    }

    /** The level number's drawn scale now, given the player's level. */
    public float scale(int level, long now) {
        // Only a rise counts. A drop or an equal level leaves a running pop alone.
        if (this.level != UNKNOWN && level > this.level) {
            this.popped = now;
            this.popping = true;
        }
        this.level = level;
        double t = (now - this.popped) / (double) DURATION_NANOS;
        this.popping &= t < 1.0;
        // At 200 ms t is 0.5, so the scale is 1 + 0.5 × 0.25 = 1.125.
        return this.popping ? 1F + 0.5F * (float) ((1.0 - t) * (1.0 - t)) : 1F;
    }
}
