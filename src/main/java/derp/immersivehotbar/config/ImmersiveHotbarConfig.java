/*
 * Plain static fields, with no loading or saving in this class. Code reads them directly, so a
 * change takes effect the next time they are read.
 */
package derp.immersivehotbar.config;

/**
 * The mod's options, read each frame where they apply. Every animation starts on; the speed is a
 * multiplier of the selector's slide.
 */
public final class ImmersiveHotbarConfig {
    public static boolean smoothHotbarScrolling = true;
    /**
     * Divides the slide's 0.2 s. Values under 0.01 act as 0.01.
     */
    public static float hotbarScrollSpeed = 1F;
    public static boolean hotbarScrollBouncy = true;
    public static boolean hotbarScrollSquashStretch = true;
    public static boolean hotbarScrollWraparound = true;
    public static boolean hotbarItemAnimationsEnabled = true;
    public static boolean itemDropAnimationEnabled = true;
    public static boolean offhandAnimationsEnabled = true;
    public static boolean textScales = true;
    public static boolean deathExplosionAnimationEnabled = true;
    /**
     * With this false, the explosion is over once a frame is drawn after respawn, as the tests
     * check.
     */
    public static boolean deathDebrisStaysOnScreen = true;

    private ImmersiveHotbarConfig() {}
}
