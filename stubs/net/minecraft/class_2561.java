package net.minecraft;

/**
 * Stand-in for Minecraft's Text (class_2561): a literal or translatable text.
 */
public interface class_2561
{
    /**
     * Returns the text as the player reads it.
     *
     * @return the text's string
     */
    String getString();

    static class_5250 method_43470(final String string)
    {
        return new class_5250(string, null);
    }

    static class_5250 method_43471(final String key)
    {
        return new class_5250(null, key);
    }

    static class_5250 method_43469(final String key, final Object... args)
    {
        return new class_5250(null, key, args);
    }
}
