package net.minecraft;

/**
 * Stand-in for Minecraft's SimplePositioningWidget (class_7843); nothing is laid out here.
 */
public class class_7843
{
    public static void method_46442(final class_8021 widget, final int x, final int y, final int width, final int height)
    {
    }
}
