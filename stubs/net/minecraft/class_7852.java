package net.minecraft;

/**
 * Stand-in for Minecraft's EmptyWidget (class_7852): a gap between widgets.
 */
public class class_7852 implements class_8021
{
    public static class_7852 method_46513(final int height)
    {
        return new class_7852();
    }
}
