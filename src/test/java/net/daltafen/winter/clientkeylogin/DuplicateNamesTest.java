/*
 * Writes a server config that allows duplicate names and also asks to remember offline identities,
 * clears the registry file, then starts a server and client and logs in the name "Twin" twice.
 * Both logins must get in, and the registry file must still be missing, so allowing duplicates
 * wins over remembering.
 */
package net.daltafen.winter.clientkeylogin;

import static net.daltafen.winter.clientkeylogin.TestSupport.identity;
import static net.daltafen.winter.clientkeylogin.TestSupport.reason;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient;
import net.fabricmc.loader.Host;
import net.minecraft.class_2994;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/**
 * The server's name rules with duplicate names allowed, which turns remembering off.
 */
class DuplicateNamesTest
{
    @Test
    void anOnlineNameIsAllowedAgain() throws Exception
    {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of(SharedConstants.SERVER_CONFIG_FILE), "allowDuplicateUsernames=true\nrememberOfflineIdentities=true\n");
        // Deleting the registry first means its absence at the end can only come from these logins
        // writing nothing.
        Files.deleteIfExists(Path.of(SharedConstants.REGISTRY_FILE));

        final class_2994 server = Host.startServer(new class_2994());
        final class_310 client = Host.startClient(new File("."));

        for(int i = 0; i < 2; i++)
        {
            // identity makes a new 2048-bit key pair on each call, so the second pass is the same
            // name under a different key.
            ClientKeyLoginClient.setActiveIdentity(identity("Twin", "", Identity.SkinModel.CLASSIC, ""));
            assertNull(reason(Host.login(server, client, "Player")));
        }

        assertFalse(new File(SharedConstants.REGISTRY_FILE).exists());
    }
}
