package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's MinecraftServer: the players online and the Mojang session service.
 */
public abstract class MinecraftServer
{
    /**
     * The names of the players online; the host adds each player that logged in.
     */
    public final List<String> playerNames = new ArrayList<>();

    private final MinecraftSessionService sessionService;

    protected MinecraftServer(final MinecraftSessionService sessionService)
    {
        this.sessionService = sessionService;
    }

    public String[] method_3858()
    {
        return this.playerNames.toArray(new String[0]);
    }

    public MinecraftSessionService method_3844()
    {
        return this.sessionService;
    }
}
