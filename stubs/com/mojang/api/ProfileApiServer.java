/*
 * Serves name lookups and profile requests over HTTP on a loopback port from a fixed list of
 * profiles. The query string is dropped, so no signature is ever returned with the textures
 * property, whereas Mojang's session server adds one when a request asks with unsigned=false.
 */
package com.mojang.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * Replacement for Mojang's profile API, which can't be reached from here: an HTTP server on loopback
 * that answers, from the profiles it is given, the name lookup (api.mojang.com/users/profiles/
 * minecraft/NAME: the id and the name as stored, found whatever the case; 404 with an error for no
 * such player) and the profile (sessionserver.mojang.com/session/minecraft/profile/ID: its
 * "textures" property; 204 for no such profile).
 */
public class ProfileApiServer implements AutoCloseable
{
    private static final String LOOKUP_PATH = "/users/profiles/minecraft/";
    private static final String PROFILE_PATH = "/session/minecraft/profile/";

    private final List<Profile> profiles;
    private final HttpServer server;

    /**
     * Starts the server on a free port.
     *
     * @param profiles the accounts it knows
     */
    public ProfileApiServer(final List<Profile> profiles) throws IOException
    {
        this.profiles = profiles;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext(LOOKUP_PATH, this::lookup);
        this.server.createContext(PROFILE_PATH, this::profile);
        this.server.start();
    }

    public String lookupBase()
    {
        return "http://" + this.server.getAddress().getHostString() + ":" + this.server.getAddress().getPort() + LOOKUP_PATH;
    }

    public String profileBase()
    {
        return "http://" + this.server.getAddress().getHostString() + ":" + this.server.getAddress().getPort() + PROFILE_PATH;
    }

    @Override
    public void close()
    {
        this.server.stop(0);
    }

    private void lookup(final HttpExchange exchange) throws IOException
    {
        final String path = exchange.getRequestURI().getPath();
        final String name = path.substring(LOOKUP_PATH.length());
        final Profile profile = this.profiles.stream().filter(candidate -> candidate.name().equalsIgnoreCase(name)).findFirst().orElse(null);
        final JsonObject answer = new JsonObject();

        if(profile == null)
        {
            answer.addProperty("path", path);
            answer.addProperty("errorMessage", "Couldn't find any profile with name " + name);

            send(exchange, 404, answer);

            return;
        }

        answer.addProperty("id", undashed(profile.id()));
        answer.addProperty("name", profile.name());

        send(exchange, 200, answer);
    }

    private void profile(final HttpExchange exchange) throws IOException
    {
        final String id = exchange.getRequestURI().getPath().substring(PROFILE_PATH.length());
        final Profile profile = this.profiles.stream().filter(candidate -> undashed(candidate.id()).equals(id)).findFirst().orElse(null);

        if(profile == null)
        {
            send(exchange, 204, null);

            return;
        }

        final JsonObject textures = new JsonObject();

        if(profile.skinUrl() != null)
        {
            final JsonObject skin = new JsonObject();

            skin.addProperty("url", profile.skinUrl());

            if(profile.slim())
            {
                final JsonObject metadata = new JsonObject();

                metadata.addProperty("model", "slim");
                skin.add("metadata", metadata);
            }

            textures.add("SKIN", skin);
        }

        if(profile.capeUrl() != null)
        {
            final JsonObject cape = new JsonObject();

            cape.addProperty("url", profile.capeUrl());
            textures.add("CAPE", cape);
        }

        final JsonObject value = new JsonObject();

        value.addProperty("timestamp", System.currentTimeMillis());
        value.addProperty("profileId", id);
        value.addProperty("profileName", profile.name());
        value.add("textures", textures);

        final JsonObject property = new JsonObject();

        property.addProperty("name", "textures");
        property.addProperty("value", Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)));

        final JsonArray properties = new JsonArray();

        properties.add(property);

        final JsonObject answer = new JsonObject();

        answer.addProperty("id", id);
        answer.addProperty("name", profile.name());
        answer.add("properties", properties);

        send(exchange, 200, answer);
    }

    private static String undashed(final UUID id)
    {
        return id.toString().replace("-", "");
    }

    private static void send(final HttpExchange exchange, final int status, final JsonObject body) throws IOException
    {
        final byte[] bytes = (body == null) ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, (bytes.length == 0) ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * One account: its name, UUID, skin URL (or null) with its model, and cape URL (or null).
     */
    public record Profile(String name, UUID id, String skinUrl, boolean slim, String capeUrl)
    {
    }
}
