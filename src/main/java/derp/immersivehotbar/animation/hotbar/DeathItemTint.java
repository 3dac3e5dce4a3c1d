/*
 * Gives access to the death-animation tint colour stored on a GUI item render state.
 */
package derp.immersivehotbar.animation.hotbar;

public interface DeathItemTint {
    int immersiveHotbar$deathColor();
}
