package com.mojang.authlib;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.properties.Property;

import java.util.UUID;

/**
 * Stand-in for Mojang authlib's GameProfile: a player's id, name and properties.
 */
public class GameProfile
{
    private final UUID id;
    private final String name;
    private final Multimap<String, Property> properties = LinkedHashMultimap.create();

    /**
     * Accepts any id and name; authlib's constructor throws when both are null.
     */
    public GameProfile(final UUID id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    public UUID getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public Multimap<String, Property> getProperties()
    {
        return this.properties;
    }
}
