package net.minecraft;

/**
 * Stand-in for Minecraft's Toast (class_368): a message shown in a corner of the screen.
 */
public interface class_368
{
}
