package net.minecraft;

/**
 * Stand-in for Minecraft's ClientLoginNetworkHandler (class_635): the client's side of one login.
 */
public class class_635
{
    public final class_2535 field_3707;

    public class_635(final class_2535 connection)
    {
        this.field_3707 = connection;
    }
}
