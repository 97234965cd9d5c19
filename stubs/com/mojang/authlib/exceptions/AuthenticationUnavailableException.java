package com.mojang.authlib.exceptions;

/**
 * Stand-in for Mojang authlib's AuthenticationUnavailableException: the session servers can't be
 * reached.
 */
public class AuthenticationUnavailableException extends Exception
{
    public AuthenticationUnavailableException(final String message)
    {
        super(message);
    }
}
