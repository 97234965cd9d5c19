package net.minecraft;

import com.mojang.authlib.exceptions.AuthenticationUnavailableException;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's DedicatedServer (class_2994).
 */
public class class_2994 extends MinecraftServer
{
    /**
     * Makes a server whose session service answers as Mojang's session servers do when they can't
     * be reached, as from here.
     */
    public class_2994()
    {
        this((user, serverId, address) ->
        {
            throw new AuthenticationUnavailableException("Mojang's session servers can't be reached");
        });
    }

    public class_2994(final MinecraftSessionService sessionService)
    {
        super(sessionService);
    }
}
