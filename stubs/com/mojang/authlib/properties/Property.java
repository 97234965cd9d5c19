package com.mojang.authlib.properties;

/**
 * Stand-in for Mojang authlib's Property: one named value of a profile.
 */
public record Property(String name, String value)
{
}
