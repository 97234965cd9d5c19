package net.minecraft;

/**
 * Stand-in for Minecraft's Formatting (class_124): text colours.
 */
public enum class_124
{
    /**
     * GREEN
     */
    field_1060
}
