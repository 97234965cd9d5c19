/*
 * Starts one server with the default config and one client, both shared by every test in the
 * class, after deleting the identity, config and registry files. Tests set the active identity
 * through ClientKeyLoginClient, log in through Host.login and read the outcome with reason, which
 * is null when the player got in. Some tests restart the client on the same files, or write the
 * identity file directly, to check loading. The server, the client and the active identity carry
 * over from one test to the next, so each test sets the identity it needs before logging in.
 */
package net.daltafen.winter.clientkeylogin;

import static net.daltafen.winter.clientkeylogin.TestSupport.identity;
import static net.daltafen.winter.clientkeylogin.TestSupport.keyPair;
import static net.daltafen.winter.clientkeylogin.TestSupport.press;
import static net.daltafen.winter.clientkeylogin.TestSupport.reason;
import static net.daltafen.winter.clientkeylogin.TestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient;
import net.daltafen.winter.clientkeylogin.gui.IdentityManagerScreen;
import net.fabricmc.loader.Host;
import net.minecraft.class_2994;
import net.minecraft.class_310;
import net.minecraft.class_3248;
import net.minecraft.class_370;
import net.minecraft.class_410;
import net.minecraft.class_500;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Logins with the server's default settings: client start, key login, no identity, an online name,
 * a client without the mod.
 */
class LoginTest
{
    /**
     * Shared by all tests; set once in start and never replaced.
     */
    private static class_2994 server;
    private static class_310 client;

    @BeforeAll
    static void start() throws Exception
    {
        Files.deleteIfExists(Path.of(SharedConstants.IDENTITY_FILE));
        // With the config file gone, the server start below writes its defaults, which
        // firstStartWritesTheDefaultsAndAnOnlineNameIsRefused then reads back.
        Files.deleteIfExists(Path.of(SharedConstants.SERVER_CONFIG_FILE));
        Files.deleteIfExists(Path.of(SharedConstants.REGISTRY_FILE));

        server = Host.startServer(new class_2994());
        client = Host.startClient(new File("."));
    }

    @Test
    void clientStartLoadsTheIdentityFile() throws Exception
    {
        // Starting the client with no identity file must leave an empty list and create the file.
        Files.deleteIfExists(Path.of(SharedConstants.IDENTITY_FILE));
        Host.startClient(new File("."));

        assertEquals(List.of(), ClientKeyLoginClient.getIdentities());
        assertTrue(new File(SharedConstants.IDENTITY_FILE).exists());

        final Identity alex = identity("Alex", "http://skins/alex.png", Identity.SkinModel.SLIM, "http://capes/alex.png");

        // Alex is written both as the second list entry and as the active identity, so after the
        // restart the active identity must be that same list element, not a separate object.
        Identity.writeFile(List.of(identity("Steve", "", Identity.SkinModel.CLASSIC, ""), alex), alex, new File(SharedConstants.IDENTITY_FILE));
        Host.startClient(new File("."));

        final Identity active = ClientKeyLoginClient.getActiveIdentity();

        assertSame(ClientKeyLoginClient.getIdentities().get(1), active);
        assertEquals(List.of("Alex", "http://skins/alex.png", Identity.SkinModel.SLIM, "http://capes/alex.png"), List.of(active.username, active.skinUrl, active.skinModel, active.capeUrl));
        // The loaded keys are new objects, so they are compared with equals rather than by
        // identity.
        assertEquals(alex.getKeyPair().getPublic(), active.getKeyPair().getPublic());
        assertEquals(alex.getKeyPair().getPrivate(), active.getKeyPair().getPrivate());
    }

    @Test
    void anUnreadableIdentityFileShowsLoadFailed() throws IOException
    {
        // Bytes the loader cannot parse; loading must not throw but show a toast instead.
        Files.write(Path.of(SharedConstants.IDENTITY_FILE), new byte[] {42, 1, 2});
        ClientKeyLoginClient.loadIdentities();

        final List<?> toasts = class_310.method_1551().method_1566().toasts;

        // The last toast is the one this load added, since earlier tests may have left others.
        assertEquals("Could not load the identities", ((class_370)toasts.get(toasts.size() - 1)).title().getString());
    }

    @Test
    void keyLoginGivesTheIdentitysProfile() throws Exception
    {
        final Identity steve = identity("Steve", "http://skins/steve.png", Identity.SkinModel.SLIM, "http://capes/steve.png");

        ClientKeyLoginClient.setActiveIdentity(steve);

        final class_3248 login = Host.login(server, client, "Player");
        final GameProfile profile = login.field_14160;
        // The textures property value is Base64 of a JSON document; it is decoded as UTF-8 to
        // compare its content.
        final String textures = new String(Base64.getDecoder().decode(profile.getProperties().get("textures").iterator().next().value()), StandardCharsets.UTF_8);

        assertNull(reason(login));
        // The profile id comes from the encoded public key through UUID.nameUUIDFromBytes, so the
        // same key always gives the same id whatever the username.
        assertEquals(UUID.nameUUIDFromBytes(steve.getKeyPair().getPublic().getEncoded()), profile.getId());
        assertEquals("Steve", profile.getName());
        // Both sides are parsed to JSON trees, so key order and quoting do not matter; the lenient
        // parser accepts the unquoted keys and single quotes of the expected text.
        assertEquals(JsonParser.parseString("{textures: {SKIN: {url: 'http://skins/steve.png', metadata: {model: 'slim'}}, CAPE: {url: 'http://capes/steve.png'}}}"), JsonParser.parseString(textures));
        assertTrue(server.playerNames.contains("Steve"));
    }

    @Test
    void texturesHoldOnlyWhatIsSet() throws Exception
    {
        // With both URLs empty, the SLIM model leaves no trace, since the model appears only as
        // metadata of a SKIN entry.
        final String textures = identity("Steve", "", Identity.SkinModel.SLIM, "").toGameProfile().getProperties().get("textures").iterator().next().value();

        assertEquals("{\"textures\":{}}", new String(Base64.getDecoder().decode(textures), StandardCharsets.UTF_8));
    }

    @Test
    void aSignatureThatDoesNotVerifyIsRefused() throws Exception
    {
        // the client signs with another private key than the public key it sends
        ClientKeyLoginClient.setActiveIdentity(new Identity(new KeyPair(keyPair(2048).getPublic(), keyPair(2048).getPrivate()), "Eve", "", Identity.SkinModel.CLASSIC, ""));
        // The server checks the signature against the public key that was sent, so a mismatched
        // private key fails verification.
        assertEquals(text("client-key-login.disconnect.failedVerification"), reason(Host.login(server, client, "Player")));

        // a 1024-bit key's signature has the wrong length for a 2048-bit public key
        ClientKeyLoginClient.setActiveIdentity(new Identity(new KeyPair(keyPair(2048).getPublic(), keyPair(1024).getPrivate()), "Eve", "", Identity.SkinModel.CLASSIC, ""));
        assertEquals(text("client-key-login.disconnect.invalidSignature"), reason(Host.login(server, client, "Player")));
    }

    @Test
    void withoutAnIdentityTheClientDisconnectsAndAsks()
    {
        // With no active identity the client refuses on its own side, and the reason is plain text
        // rather than a translation key.
        ClientKeyLoginClient.setActiveIdentity(null);

        assertEquals("You have no active identity", reason(Host.login(server, client, "Player")));
        assertInstanceOf(class_410.class, client.field_1755);

        // gui.yes on the question opens the identity manager, and gui.done there goes back to a
        // class_500 screen.
        press(client.field_1755, "gui.yes");
        assertInstanceOf(IdentityManagerScreen.class, client.field_1755);
        press(client.field_1755, "gui.done");
        assertInstanceOf(class_500.class, client.field_1755);

        // A second login without an identity asks again, and gui.no goes straight back to
        // class_500.
        Host.login(server, client, "Player");
        press(client.field_1755, "gui.no");
        assertInstanceOf(class_500.class, client.field_1755);
    }

    @Test
    void firstStartWritesTheDefaultsAndAnOnlineNameIsRefused() throws Exception
    {
        final Properties config = new Properties();

        config.load(new FileReader(SharedConstants.SERVER_CONFIG_FILE));
        // Properties is a Map, so equality with Map.of holds only when exactly these four keys are
        // present with these values.
        assertEquals(Map.of("allowMojangAccounts", "false", "allowIllegalUsernameChars", "true", "allowDuplicateUsernames", "false", "rememberOfflineIdentities", "false"), config);

        // "Any name!" has a space and a "!", which the default allowIllegalUsernameChars=true lets
        // through.
        ClientKeyLoginClient.setActiveIdentity(identity("Any name!", "", Identity.SkinModel.CLASSIC, ""));
        assertNull(reason(Host.login(server, client, "Player")));

        // The same name under a new key is refused while the first one is still online, because
        // allowDuplicateUsernames is false by default.
        ClientKeyLoginClient.setActiveIdentity(identity("Any name!", "", Identity.SkinModel.CLASSIC, ""));
        assertEquals(text("client-key-login.disconnect.duplicateOnline"), reason(Host.login(server, client, "Player")));
        // rememberOfflineIdentities is false by default, so neither login may create the registry
        // file.
        assertFalse(new File(SharedConstants.REGISTRY_FILE).exists());
    }

    @Test
    void aClientWithoutTheModIsRefused()
    {
        // A null client logs in without the mod, and the server answers with a plain-text reason.
        assertEquals("please install client key login", reason(Host.login(server, null, "Notch")));
    }
}
