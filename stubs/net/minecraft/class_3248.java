package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for Minecraft's ServerLoginNetworkHandler (class_3248): the server's side of one login.
 */
public class class_3248
{
    public final class_2535 field_14158;
    public GameProfile field_14160;

    /**
     * @param connection the connection
     * @param profile the profile of the name the client said hello with
     */
    public class_3248(final class_2535 connection, final GameProfile profile)
    {
        this.field_14158 = connection;
        this.field_14160 = profile;
    }

    public void method_14380(final class_2561 reason)
    {
        this.field_14158.method_10747(reason);
    }
}
