package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_635;

/**
 * Stand-in for Fabric API's ClientLoginNetworking: the client's receivers of login queries, one a
 * channel.
 */
public final class ClientLoginNetworking
{
    /**
     * The receivers by channel, read by the host.
     */
    public static final Map<class_2960, LoginQueryRequestHandler> RECEIVERS = new HashMap<>();

    /**
     * Registers a receiver, unless the channel has one.
     *
     * @return whether it was registered
     */
    public static boolean registerGlobalReceiver(final class_2960 channel, final LoginQueryRequestHandler handler)
    {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    @FunctionalInterface
    public interface LoginQueryRequestHandler
    {
        /**
         * Answers a query; an answer of null tells the server that the query was not understood.
         */
        CompletableFuture<class_2540> receive(class_310 client, class_635 handler, class_2540 buf, Consumer<GenericFutureListener<? extends Future<? super Void>>> listenerAdder);
    }
}
