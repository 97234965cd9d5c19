package net.minecraft;

/**
 * Stand-in for Minecraft's MultiplayerScreen (class_500); its server list is not part of it.
 */
public class class_500 extends class_437
{
    public class_500(final class_437 parent)
    {
        super(class_2561.method_43471("multiplayer.title"));
    }
}
