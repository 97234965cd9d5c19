package net.minecraft;

/**
 * Stand-in for Minecraft's Util (class_156).
 */
public class class_156
{
    /**
     * Returns a monotonic time in milliseconds.
     *
     * @return the time
     */
    public static long method_658()
    {
        return System.nanoTime() / 1000000L;
    }
}
