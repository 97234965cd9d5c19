package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;

import java.net.InetAddress;

/**
 * Stand-in for Mojang authlib's MinecraftSessionService: asks Mojang's session servers whether a
 * player has joined a server.
 */
@FunctionalInterface
public interface MinecraftSessionService
{
    /**
     * Returns the player's full profile when they have joined the server, else null.
     */
    GameProfile hasJoinedServer(GameProfile user, String serverId, InetAddress address) throws AuthenticationUnavailableException;
}
