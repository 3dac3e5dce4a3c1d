/*
 * Gives the offhand's animation slot, 9, which also sets the size of the start-time array.
 */
package derp.immersivehotbar.animation.hotbar;

/** Animation slots 0 to 8 are the hotbar's; the offhand slot follows them. */
public final class HotbarSlots {
    private HotbarSlots() {}

    public static int offhand() {
        return 9;
    }
}
