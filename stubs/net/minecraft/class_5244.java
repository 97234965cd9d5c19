package net.minecraft;

/**
 * Stand-in for Minecraft's ScreenTexts (class_5244): texts shared by screens.
 */
public class class_5244
{
    /**
     * DONE
     */
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done");

    /**
     * CANCEL
     */
    public static final class_2561 field_24335 = class_2561.method_43471("gui.cancel");
}
