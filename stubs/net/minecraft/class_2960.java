package net.minecraft;

/**
 * Stand-in for Minecraft's Identifier (class_2960): a namespace and a path.
 */
public record class_2960(String namespace, String path)
{
    /**
     * Parses "namespace:path".
     *
     * @param id the identifier
     */
    public class_2960(final String id)
    {
        // A string with no colon throws here; Minecraft gives it the namespace minecraft.
        this(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
    }
}
