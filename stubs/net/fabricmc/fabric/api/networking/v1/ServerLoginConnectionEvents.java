package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric API's ServerLoginConnectionEvents.
 */
public final class ServerLoginConnectionEvents
{
    /**
     * Called when a login starts, for the listeners to send their login queries.
     */
    public static final Event<QueryStart> QUERY_START = new Event<>(listeners -> (handler, server, sender, synchronizer) ->
    {
        for(final QueryStart listener : listeners)
        {
            listener.onLoginStart(handler, server, sender, synchronizer);
        }
    });

    @FunctionalInterface
    public interface QueryStart
    {
        void onLoginStart(class_3248 handler, MinecraftServer server, PacketSender sender, ServerLoginNetworking.LoginSynchronizer synchronizer);
    }
}
