package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for Minecraft's PlayerSkinProvider (class_1071). No skin is downloaded here, so every
 * profile gets the default skin.
 */
public class class_1071
{
    private static final class_2960 DEFAULT_SKIN = new class_2960("minecraft", "textures/entity/player/wide/steve.png");

    public class_2960 method_44705(final GameProfile profile)
    {
        return DEFAULT_SKIN;
    }
}
