package net.minecraft;

/**
 * Stand-in for Minecraft's Widget (class_8021): something with a place on the screen. Nothing is laid
 * out here, so the position is not kept.
 */
public interface class_8021
{
    default void method_48229(final int x, final int y)
    {
    }
}
