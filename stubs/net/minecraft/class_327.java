package net.minecraft;

/**
 * Stand-in for Minecraft's TextRenderer (class_327); nothing is drawn here.
 */
public class class_327
{
}
