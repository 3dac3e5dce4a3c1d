/*
 * Keeps one start time for each of the ten animation slots in a single shared instance.
 * Controllers call start, and the hotbar mixin reads visualScale each frame to size that slot's
 * item.
 */
package derp.immersivehotbar.animation.hotbar;

import java.util.Arrays;

/**
 * Per-slot item animations for the hotbar and the offhand slot: a started slot's item swells and
 * eases back to its size over 0.25 s.
 */
public final class HotbarAnimationController {
    private static final HotbarAnimationController INSTANCE = new HotbarAnimationController();
    private static final long DURATION_NANOS = 250_000_000L;
    /**
     * Marks a slot with no animation running. The constructor fills every slot with it through
     * resetAnimations.
     */
    private static final long IDLE = Long.MIN_VALUE;
    /**
     * Index 9, the offhand, is the last slot, so the array has ten entries.
     */
    private final long[] started = new long[HotbarSlots.offhand() + 1];

    private HotbarAnimationController() {
        resetAnimations();
    }

    public static HotbarAnimationController getInstance() {
        return INSTANCE;
    }

    public void start(int slot, long now) {
        this.started[slot] = now;
    }

    /** The item's drawn scale now: up to 1.3 halfway through, 1 at rest. */
    public float visualScale(int slot) {
        long age = System.nanoTime() - this.started[slot];
        // An idle slot's age has no meaning, so the IDLE test is what returns 1 for it.
        if (this.started[slot] == IDLE || age >= DURATION_NANOS) return 1F;
        // At 125 ms the sine is 1, so the scale peaks at 1.3. At 0 ms and at 250 ms it is 1.
        return 1F + 0.3F * (float) Math.sin(Math.PI * age / DURATION_NANOS);
    }

    public void resetAnimations() {
        Arrays.fill(this.started, IDLE);
    }
}
