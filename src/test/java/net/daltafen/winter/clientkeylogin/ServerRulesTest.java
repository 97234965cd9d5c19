/*
 * Writes a config that allows Mojang accounts, refuses illegal name characters and duplicates, and
 * remembers offline identities, then seeds the registry file with one entry before starting the
 * shared server and client. The server gets a session check that answers by name from JOINED, so a
 * test makes a Mojang login succeed by adding a profile there first. Key logins go through
 * keyLogin, each with a fresh key pair. Logins with a null client take the Mojang path and are
 * checked against the session check and the registry.
 */
package net.daltafen.winter.clientkeylogin;

import static net.daltafen.winter.clientkeylogin.TestSupport.identity;
import static net.daltafen.winter.clientkeylogin.TestSupport.reason;
import static net.daltafen.winter.clientkeylogin.TestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient;
import net.fabricmc.loader.Host;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2994;
import net.minecraft.class_310;
import net.minecraft.class_3248;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server's name rules and Mojang logins with Mojang accounts allowed, only legal names and
 * offline identities remembered; "Remembered" is in the registry from an earlier start.
 */
class ServerRulesTest
{
    /**
     * Random on each run, so the test cannot pass by matching a fixed id.
     */
    private static final UUID REMEMBERED_ID = UUID.randomUUID();

    // the Mojang sessions the test's session service knows, by name
    private static final Map<String, GameProfile> JOINED = new HashMap<>();

    private static class_2994 server;
    private static class_310 client;

    @BeforeAll
    static void start() throws Exception
    {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of(SharedConstants.SERVER_CONFIG_FILE), "allowMojangAccounts=true\nallowIllegalUsernameChars=false\nallowDuplicateUsernames=false\nrememberOfflineIdentities=true\n");

        final class_2487 remembered = new class_2487();
        final class_2499 registry = new class_2499();
        final class_2487 root = new class_2487();

        // One entry holding the name "Remembered" and REMEMBERED_ID, in a list under "registry",
        // written before the server starts so that it is read as if from an earlier start.
        remembered.method_10582("name", "Remembered");
        remembered.method_25927("id", REMEMBERED_ID);
        registry.add(remembered);
        root.method_10566("registry", registry);
        class_2507.method_10630(root, new File(SharedConstants.REGISTRY_FILE));

        // A name not in JOINED gives null, which the server treats as a session it cannot confirm.
        server = Host.startServer(new class_2994((user, serverId, address) -> JOINED.get(user.getName())));
        client = Host.startClient(new File("."));
    }

    private static class_3248 keyLogin(final String username) throws Exception
    {
        // A fresh key on each call means two logins with one name always use different keys.
        ClientKeyLoginClient.setActiveIdentity(identity(username, "", Identity.SkinModel.CLASSIC, ""));

        return Host.login(server, client, "Player");
    }

    @Test
    void aRememberedNameKeepsItsKeyAndNewPlayersAreRemembered() throws Exception
    {
        // The registry already holds "Remembered" under another id, so a new key for that name is
        // refused.
        assertEquals(text("client-key-login.disconnect.duplicateRemembered"), reason(keyLogin("Remembered")));

        final class_3248 login = keyLogin("Newcomer");

        assertNull(reason(login));

        // Reads the registry back from disk to prove the new player was saved to the file, not
        // only kept in memory.
        final class_2487 saved = class_2507.method_10633(new File(SharedConstants.REGISTRY_FILE)).method_10554("registry", 10).stream().map(class_2487.class::cast).filter(user -> user.method_10558("name").equals("Newcomer")).findFirst().orElseThrow();

        assertEquals(login.field_14160.getId(), saved.method_25926("id"));
    }

    @Test
    void illegalNamesAreRefused() throws Exception
    {
        assertEquals(text("client-key-login.disconnect.usernameIllegal"), reason(keyLogin("no spaces")));
        // "Legal_Name_16chr" is exactly 16 letters, digits and underscores, so it passes the
        // legal-name check that refused the space.
        assertNull(reason(keyLogin("Legal_Name_16chr")));
    }

    @Test
    void mojangAccountsAreCheckedByTheSessionService()
    {
        // "Ghost" is not in JOINED, so the session check gives null and the login is refused as
        // unverified.
        assertEquals("multiplayer.disconnect.unverified_username", reason(Host.login(server, null, "Ghost")));

        final UUID notchId = UUID.randomUUID();

        JOINED.put("Notch", new GameProfile(notchId, "Notch"));
        // The id comes from the session profile and is also stored in the registry under "Notch".
        assertEquals(notchId, Host.login(server, null, "Notch").field_14160.getId());
        assertEquals(notchId, UserRegistry.getInstance().getIdByName("Notch"));
        // A second "Notch" login is refused while the first is still online.
        assertEquals("someone with your username but a non-Mojang account is already online", reason(Host.login(server, null, "Notch")));

        JOINED.put("Remembered", new GameProfile(UUID.randomUUID(), "Remembered"));
        // "Remembered" is in the registry from the seeded file, so a Mojang account with that name
        // is refused even though its session is confirmed.
        assertEquals("someone with your username but a non-Mojang account has been here before", reason(Host.login(server, null, "Remembered")));
    }

    @Test
    void unreachableSessionServersAreReported()
    {
        // A separate server built without a session check, against which the Mojang login is
        // reported as the authentication servers being down.
        assertEquals("multiplayer.disconnect.authservers_down", reason(Host.login(new class_2994(), null, "Jeb")));
    }
}
