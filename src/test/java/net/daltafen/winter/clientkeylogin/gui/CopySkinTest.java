/*
 * Runs a ProfileApiServer on loopback with two accounts, points the client's lookup and profile
 * base URLs at it through system properties, and starts one client. Each test opens an
 * EditIdentityScreen, types a name into its first field and presses the copy skin button, then
 * reads the fields, the skin model and the toasts. Toasts are cleared before each test, so a test
 * sees only those its copy raised.
 */
package net.daltafen.winter.clientkeylogin.gui;

import static net.daltafen.winter.clientkeylogin.TestSupport.children;
import static net.daltafen.winter.clientkeylogin.TestSupport.fieldTexts;
import static net.daltafen.winter.clientkeylogin.TestSupport.identity;
import static net.daltafen.winter.clientkeylogin.TestSupport.press;
import static net.daltafen.winter.clientkeylogin.TestSupport.text;
import static net.daltafen.winter.clientkeylogin.TestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.api.ProfileApiServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;

import net.daltafen.winter.clientkeylogin.Identity;
import net.fabricmc.loader.Host;
import net.minecraft.class_310;
import net.minecraft.class_370;
import net.minecraft.class_437;
import net.minecraft.class_5676;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Copying a Mojang account's skin, against the replacement profile API on loopback.
 */
class CopySkinTest
{
    private static ProfileApiServer api;
    private static class_310 client;

    @BeforeAll
    static void start() throws Exception
    {
        // Alex has a slim skin and a cape; Steve has a classic skin and a null cape, which the
        // stub sends as no CAPE entry.
        api = new ProfileApiServer(List.of(new ProfileApiServer.Profile("Alex", UUID.randomUUID(), "http://textures/alex", true, "http://textures/alex-cape"), new ProfileApiServer.Profile("Steve", UUID.randomUUID(), "http://textures/steve", false, null)));
        // These are read at each copy and not only at start: aFailedProfileRequestShowsProfileFail
        // changes profileBase after the client started, and the change takes effect.
        System.setProperty("client-key-login.lookupBase", api.lookupBase());
        System.setProperty("client-key-login.profileBase", api.profileBase());

        client = Host.startClient(new File("."));
    }

    @AfterAll
    static void stop()
    {
        api.close();
    }

    @BeforeEach
    void noToasts()
    {
        client.method_1566().toasts.clear();
    }

    private static class_437 copy(final Identity identity, final String username)
    {
        // The callback is ignored, since copying acts without pressing done.
        client.method_1507(new EditIdentityScreen(accepted -> {}, identity));
        type(client.field_1755, 0, username);
        press(client.field_1755, "client-key-login.editIdentity.copySkin");

        return client.field_1755;
    }

    private static List<String> toastTitles()
    {
        return client.method_1566().toasts.stream().map(toast -> ((class_370)toast).title().getString()).toList();
    }

    @Test
    void copyFillsTheFieldsFromTheAccount() throws Exception
    {
        final Identity identity = identity("", "", Identity.SkinModel.CLASSIC, "");
        // The lowercase "alex" is still found, because the lookup ignores case, and the field then
        // shows the name as stored, "Alex".
        final class_437 editor = copy(identity, "alex");

        assertEquals(List.of("Alex", "http://textures/alex", "http://textures/alex-cape"), fieldTexts(editor));
        assertEquals(Identity.SkinModel.SLIM, children(editor, class_5676.class).get(0).method_32603());
        // The model from the account is written to the identity at once, not only when done is
        // pressed.
        assertEquals(Identity.SkinModel.SLIM, identity.skinModel);
        assertEquals(List.of(), toastTitles());
    }

    @Test
    void anUnknownNameShowsLookupFail() throws Exception
    {
        copy(identity("", "", Identity.SkinModel.CLASSIC, ""), "Nobody");

        assertEquals(List.of(text("client-key-login.copyError.lookupFail.title")), toastTitles());
    }

    @Test
    void aFailedProfileRequestShowsProfileFail() throws Exception
    {
        final int closedPort;

        // Binding port 0 gets a free loopback port; closing the socket right away leaves nothing
        // listening there, so the profile request fails to connect.
        try(final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            closedPort = socket.getLocalPort();
        }

        System.setProperty("client-key-login.profileBase", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/");

        try
        {
            copy(identity("", "", Identity.SkinModel.CLASSIC, ""), "Alex");
        }
        finally
        {
            // Restored in finally so that later tests reach the stub again even if the copy
            // throws.
            System.setProperty("client-key-login.profileBase", api.profileBase());
        }

        assertEquals(List.of(text("client-key-login.copyError.profileFail.title")), toastTitles());
    }

    @Test
    void noCapeClearsTheCapeAndNoMetadataMeansClassic() throws Exception
    {
        final Identity identity = identity("", "", Identity.SkinModel.SLIM, "http://capes/old");

        // No cape on the account clears the old cape URL to "", and no skin metadata turns SLIM
        // into CLASSIC.
        assertEquals(List.of("Steve", "http://textures/steve", ""), fieldTexts(copy(identity, "Steve")));
        assertEquals(Identity.SkinModel.CLASSIC, identity.skinModel);
    }
}
