package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerSkinDrawer (class_7532); nothing is drawn here.
 */
public class class_7532
{
    public static void method_44443(final class_332 context, final class_2960 texture, final int x, final int y, final int size)
    {
    }
}
