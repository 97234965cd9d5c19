/*
 * Holds the server options in a Properties table that is loaded once from the config file and
 * reached through one lazily created instance. When the file can't be read, the constructor writes
 * a new file with the defaults, so later reads see those values. Each getter treats only the exact
 * string "true" as enabled. A key missing from a file that did load counts as "true".
 */
package net.daltafen.winter.clientkeylogin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.SERVER)
public class ServerConfig
{
    private final static String KEY_ALLOW_MOJANG = "allowMojangAccounts";
    private final static String KEY_ALLOW_ILLEGAL = "allowIllegalUsernameChars";
    private final static String KEY_ALLOW_DUPLICATE = "allowDuplicateUsernames";
    private final static String KEY_REMEMBER_OFFLINE = "rememberOfflineIdentities";

    private final Properties properties;

    private static ServerConfig instance;

    /**
     * Private, so getInstance is the only way to build one; a load failure is logged, not thrown.
     */
    private ServerConfig()
    {
        super();

        this.properties = new Properties();

        try(final FileInputStream input = new FileInputStream(SharedConstants.SERVER_CONFIG_FILE))
        {
            this.properties.load(input);
        }
        catch(final IOException exception)
        {
            SharedConstants.LOGGER.info("failed to load server config properties file, using defaults");

            this.saveDefaults();
        }
    }

    private void save()
    {
        try(final FileOutputStream output = new FileOutputStream(SharedConstants.SERVER_CONFIG_FILE))
        {
            this.properties.store(output, "see client-key-login documentation for what these options mean");
        }
        catch(final IOException exception)
        {
            SharedConstants.LOGGER.warn("failed to save server config properties file!");
        }
    }

    /**
     * All four keys are set before save, so the written file and the table in memory agree; a
     * failed save only logs a warning.
     */
    private void saveDefaults()
    {
        this.properties.setProperty(KEY_ALLOW_MOJANG, "false");
        this.properties.setProperty(KEY_ALLOW_ILLEGAL, "true");
        this.properties.setProperty(KEY_ALLOW_DUPLICATE, "false");
        this.properties.setProperty(KEY_REMEMBER_OFFLINE, "false");

        this.save();
    }

    public static ServerConfig getInstance()
    {
        if(instance == null)
        {
            instance = new ServerConfig();
        }

        return instance;
    }

    public boolean getAllowMojang()
    {
        // Any other text, such as "TRUE" or "yes", reads as false.
        return Objects.equals(this.properties.getProperty(KEY_ALLOW_MOJANG, "true"), "true");
    }

    public boolean getAllowIllegal()
    {
        return Objects.equals(this.properties.getProperty(KEY_ALLOW_ILLEGAL, "true"), "true");
    }

    public boolean getAllowDuplicate()
    {
        return Objects.equals(this.properties.getProperty(KEY_ALLOW_DUPLICATE, "true"), "true");
    }

    /**
     * This is only ever true when duplicate usernames are off: with allowDuplicateUsernames=true
     * it returns false whatever rememberOfflineIdentities holds.
     */
    public boolean getRememberOffline()
    {
        return !this.getAllowDuplicate() && Objects.equals(this.properties.getProperty(KEY_REMEMBER_OFFLINE, "true"), "true");
    }
}
