package net.daltafen.winter.clientkeylogin;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This {@code class} stores constants that are shared between {@link net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient} and {@link net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginServer}.
 */
public class SharedConstants
{
    /**
     * The namespace for registered objects in this mod. ({@value NAMESPACE})
     */
    public static final String NAMESPACE = "client-key";

    /**
     * The login query channel  name. ({@code client-key:setup})
     */
    public static final class_2960 SETUP_CHANNEL = new class_2960(NAMESPACE, "setup");

    /**
     * The identity file filename. ({@value IDENTITY_FILE})
     */
    public static final String IDENTITY_FILE = "identities.dat";

    /**
     * The name of the server config file. ({@value SERVER_CONFIG_FILE})
     */
    public static final String SERVER_CONFIG_FILE = "config/client-key-login.properties";

    /**
     * The name of the user registry file. ({@value REGISTRY_FILE})
     */
    public static final String REGISTRY_FILE = "ckl-registry.dat";

    /**
     * The mod's main {@link Logger}.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(NAMESPACE);

    /**
     * Base for the Mojang API username-to-UUID lookup request.
     */
    public static final String LOOKUP_BASE = "https://api.mojang.com/users/profiles/minecraft/";

    /**
     * Base for the Mojang API UUID-to-profile lookup request.
     */
    public static final String PROFILE_BASE = "https://sessionserver.mojang.com/session/minecraft/profile/";
}
