package net.minecraft;

/**
 * Stand-in for Minecraft's Element (class_364): something that takes mouse clicks and key presses.
 */
public interface class_364
{
    default boolean method_25402(final double mouseX, final double mouseY, final int button)
    {
        return false;
    }

    default boolean method_25404(final int keyCode, final int scanCode, final int modifiers)
    {
        return false;
    }
}
