package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric API's ServerLoginNetworking: the server's receivers of login query answers,
 * one a channel.
 */
public final class ServerLoginNetworking
{
    /**
     * The receivers by channel, read by the host.
     */
    public static final Map<class_2960, LoginQueryResponseHandler> RECEIVERS = new HashMap<>();

    /**
     * Registers a receiver, unless the channel has one.
     *
     * @return whether it was registered
     */
    public static boolean registerGlobalReceiver(final class_2960 channel, final LoginQueryResponseHandler handler)
    {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    @FunctionalInterface
    public interface LoginQueryResponseHandler
    {
        void receive(MinecraftServer server, class_3248 handler, boolean understood, class_2540 buf, LoginSynchronizer synchronizer, PacketSender responseSender);
    }

    /**
     * Makes the login wait for a task before it ends.
     */
    @FunctionalInterface
    public interface LoginSynchronizer
    {
        void waitFor(Future<?> future);
    }
}
