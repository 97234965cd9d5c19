package net.minecraft;

/**
 * Stand-in for Minecraft's SystemToast (class_370): a toast with a title and a description.
 */
public record class_370(class_371 type, class_2561 title, class_2561 description) implements class_368
{
    public enum class_371
    {
        field_36445
    }
}
