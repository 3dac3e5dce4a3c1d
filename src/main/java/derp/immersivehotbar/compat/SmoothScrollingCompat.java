/*
 * Checks once, when the class loads, whether the smoothscrolling mod is present. renderHotbar only
 * runs the draw, and ownsSelector is true only when smoothing is on and that mod is loaded.
 */
package derp.immersivehotbar.compat;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Shares the hotbar with the Smooth Scrolling mod (id smoothscrolling), which also moves the
 * selector.
 */
public final class SmoothScrollingCompat {
    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("smoothscrolling");

    private SmoothScrollingCompat() {}

    public static void renderHotbar(boolean smooth, Runnable draw) {
        draw.run();
    }

    /**
     * With both mods moving the selector, this one draws it itself, past the other's wrapped call.
     */
    public static boolean ownsSelector(boolean smooth) {
        return smooth && LOADED;
    }
}
