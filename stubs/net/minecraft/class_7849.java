package net.minecraft;

/**
 * Stand-in for Minecraft's AxisGridWidget (class_7849): a row or column of widgets. Nothing is laid
 * out here.
 */
public class class_7849 implements class_8133
{
    public class_7849(final int width, final int height, final class_7851 axis)
    {
    }

    public <T extends class_8021> T method_46495(final T widget)
    {
        return widget;
    }

    public enum class_7851
    {
        /**
         * HORIZONTAL
         */
        field_40789,

        /**
         * VERTICAL
         */
        field_40790
    }
}
