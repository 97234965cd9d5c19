package net.fabricmc.loader;

import com.google.common.util.concurrent.Futures;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.class_2535;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_2994;
import net.minecraft.class_310;
import net.minecraft.class_3248;
import net.minecraft.class_5250;
import net.minecraft.class_635;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric Loader and the game's start (the host). It reads each mod's fabric.mod.json
 * from the classpath with its English translations, creates the entrypoints of a side and calls
 * them as Fabric does, and logs a client in to the dedicated server in this JVM, running the login
 * queries as Fabric API does.
 */
public final class Host
{
    private Host()
    {
    }

    /**
     * Starts a dedicated server and a client in the working directory, logs the client in, and
     * prints the outcome and the screen the client then shows.
     */
    public static void main(final String[] args) throws IOException, ReflectiveOperationException
    {
        final class_2994 server = startServer(new class_2994());
        final class_310 client = startClient(new File("."));

        final class_3248 login = login(server, client, "Player");
        final class_2561 reason = login.field_14158.getDisconnectReason();

        System.out.println((reason == null) ? "logged in as " + login.field_14160.getName() + " " + login.field_14160.getId() : "disconnected: " + reason.getString());
        System.out.println("client shows: " + ((client.field_1755 == null) ? "no screen" : client.field_1755.field_22785.getString()));
    }

    /**
     * Starts the dedicated server's side: makes config/, then calls the "server" entrypoints.
     *
     * @param server the server
     * @return the server
     */
    public static class_2994 startServer(final class_2994 server) throws IOException, ReflectiveOperationException
    {
        new File("config").mkdirs();

        // Fabric Loader runs all "main" entrypoints before the "server" ones; this stub never runs
        // "main" entrypoints.
        for(final Object entrypoint : entrypoints("server"))
        {
            ((DedicatedServerModInitializer)entrypoint).onInitializeServer();
        }

        return server;
    }

    /**
     * Starts the client's side: makes the client, then calls the "client" entrypoints.
     *
     * @param runDirectory the game folder
     * @return the client
     */
    public static class_310 startClient(final File runDirectory) throws IOException, ReflectiveOperationException
    {
        final class_310 client = new class_310(runDirectory);

        // No "main" entrypoint runs before these here, unlike Fabric Loader.
        for(final Object entrypoint : entrypoints("client"))
        {
            ((ClientModInitializer)entrypoint).onInitializeClient();
        }

        return client;
    }

    /**
     * Logs a client in: the QUERY_START listeners send their queries, the client's receiver on each
     * query's channel answers it (a client without one, or one that answers null, has not
     * understood), and the server's receiver on that channel gets the answer. Once no query is
     * left and nobody has disconnected, the player is online.
     *
     * @param server the server
     * @param client the client with the mod, or null for a client without it
     * @param name the name the client says hello with
     * @return the server's side of the login: the outcome is its connection's disconnect reason,
     *         or else its profile
     */
    public static class_3248 login(final MinecraftServer server, final class_310 client, final String name)
    {
        final class_2535 connection = new class_2535(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        final class_3248 handler = new class_3248(connection, new GameProfile(null, name));
        final class_635 clientHandler = new class_635(connection);

        final Deque<Map.Entry<class_2960, class_2540>> queries = new ArrayDeque<>();
        final PacketSender sender = (channel, buf) -> queries.add(Map.entry(channel, buf));
        // In Fabric API the login waits for the future without blocking; this waitFor blocks the
        // caller until the future completes.
        final ServerLoginNetworking.LoginSynchronizer synchronizer = Futures::getUnchecked;

        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(handler, server, sender, synchronizer);

        while(!queries.isEmpty() && (connection.getDisconnectReason() == null))
        {
            final Map.Entry<class_2960, class_2540> query = queries.remove();
            final ClientLoginNetworking.LoginQueryRequestHandler clientReceiver = (client == null) ? null : ClientLoginNetworking.RECEIVERS.get(query.getKey());
            final class_2540 answer = (clientReceiver == null) ? null : clientReceiver.receive(client, clientHandler, query.getValue(), listener -> {}).join();
            final ServerLoginNetworking.LoginQueryResponseHandler serverReceiver = ServerLoginNetworking.RECEIVERS.get(query.getKey());

            if((connection.getDisconnectReason() == null) && (serverReceiver != null))
            {
                serverReceiver.receive(server, handler, answer != null, (answer == null) ? PacketByteBufs.create() : answer, synchronizer, sender);
            }
        }

        if(connection.getDisconnectReason() == null)
        {
            server.playerNames.add(handler.field_14160.getName());
        }

        return handler;
    }

    private static List<Object> entrypoints(final String side) throws IOException, ReflectiveOperationException
    {
        final List<Object> entrypoints = new ArrayList<>();
        final ClassLoader classLoader = Host.class.getClassLoader();
        final Enumeration<URL> mods = classLoader.getResources("fabric.mod.json");

        while(mods.hasMoreElements())
        {
            final JsonObject mod = readJson(mods.nextElement()).getAsJsonObject();
            final URL translations = classLoader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");

            if(translations != null)
            {
                readJson(translations).getAsJsonObject().entrySet().forEach(entry -> class_5250.TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
            }

            final JsonArray classNames = mod.getAsJsonObject("entrypoints").getAsJsonArray(side);

            if(classNames != null)
            {
                for(final JsonElement className : classNames)
                {
                    // Fabric Loader also accepts "Class::member" references and entries with an
                    // adapter; here each entry must name a class with a no-argument constructor.
                    entrypoints.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
                }
            }
        }

        return entrypoints;
    }

    private static JsonElement readJson(final URL url) throws IOException
    {
        try(final Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
        {
            return JsonParser.parseReader(reader);
        }
    }
}
