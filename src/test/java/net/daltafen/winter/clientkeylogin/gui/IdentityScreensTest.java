/*
 * Starts one client with no identity file and, before each test, empties the shared identity list
 * and clears the active identity, because ClientKeyLoginClient keeps them across tests. Tests open
 * an IdentityManagerScreen over PARENT, or an EditIdentityScreen that records its callback values,
 * then act through press, type, key presses and the click helper. After each action they check the
 * screen now in client.field_1755, the identities in memory and, through saved, what was written
 * to the identity file. Both the live list and the file must follow every change.
 */
package net.daltafen.winter.clientkeylogin.gui;

import static net.daltafen.winter.clientkeylogin.TestSupport.children;
import static net.daltafen.winter.clientkeylogin.TestSupport.fieldTexts;
import static net.daltafen.winter.clientkeylogin.TestSupport.identity;
import static net.daltafen.winter.clientkeylogin.TestSupport.press;
import static net.daltafen.winter.clientkeylogin.TestSupport.render;
import static net.daltafen.winter.clientkeylogin.TestSupport.text;
import static net.daltafen.winter.clientkeylogin.TestSupport.type;
import static net.daltafen.winter.clientkeylogin.TestSupport.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.SharedConstants;
import net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient;
import net.fabricmc.loader.Host;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_5676;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The identity manager and edit identity screens, used as a player does.
 */
class IdentityScreensTest
{
    /**
     * The screen the manager goes back to on done or Escape; tests compare against it with
     * assertSame.
     */
    private static final class_437 PARENT = new class_500(null);

    private static class_310 client;

    /**
     * A field of the test instance, so it starts empty for each test under JUnit's default of one
     * instance per test method.
     */
    private final List<Boolean> callbacks = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception
    {
        // Removing the file before the client starts makes it begin with no identities.
        Files.deleteIfExists(Path.of(SharedConstants.IDENTITY_FILE));

        client = Host.startClient(new File("."));
    }

    @BeforeEach
    void noIdentities()
    {
        ClientKeyLoginClient.getIdentities().clear();
        ClientKeyLoginClient.setActiveIdentity(null);
    }

    private static class_437 openManager(final Identity... identities)
    {
        // The identities are added before the screen is built, so its list shows them.
        ClientKeyLoginClient.getIdentities().addAll(List.of(identities));
        client.method_1507(new IdentityManagerScreen(PARENT));

        return client.field_1755;
    }

    private class_437 openEditor(final Identity identity)
    {
        client.method_1507(new EditIdentityScreen(this.callbacks::add, identity));

        return client.field_1755;
    }

    // the list starts at y 32, each entry 36 high
    private static void click(final class_437 manager, final int entry)
    {
        // y = 46 + 36 × entry lands 14 pixels into the entry: entry 0 at 46, entry 1 at 82
        // (between 68 and 104), entry 2 at 118.
        manager.method_25402(100, 46 + (36 * entry), 0);
    }

    private static Identity.IdentityFile saved() throws IOException
    {
        // Reads the file again, so assertions see what was saved, not the objects in memory.
        return Identity.loadFile(new File(SharedConstants.IDENTITY_FILE));
    }

    private static boolean pressSkinModel(final class_437 editor)
    {
        // Enter (GLFW key 257) on the first class_5676 child; it returns false when that button is
        // disabled.
        return children(editor, class_5676.class).get(0).method_25404(257, 0, 0);
    }

    @Test
    void createAnIdentityWithTheManager() throws Exception
    {
        final class_437 manager = openManager();

        press(manager, "client-key-login.createIdentity");
        type(client.field_1755, 0, "Steve");
        press(client.field_1755, "gui.done");

        final Identity steve = ClientKeyLoginClient.getIdentities().get(0);

        // Done in the editor returns to the manager itself.
        assertSame(manager, client.field_1755);
        assertEquals("Steve", steve.username);
        // A new identity gets a fresh 2048-bit RSA key.
        assertEquals(2048, ((RSAPublicKey)steve.getKeyPair().getPublic()).getModulus().bitLength());
        // The manager draws the name, the id made from the public key, the "Active" label of the
        // new identity and the title, in that order.
        assertEquals(List.of("Steve", UUID.nameUUIDFromBytes(steve.getKeyPair().getPublic().getEncoded()).toString(), "Active", "Identities"), render(manager));
        // The new identity became the active one, and that was saved.
        assertEquals("Steve", saved().activeIdentity().username);

        press(manager, "gui.done");
        assertSame(PARENT, client.field_1755);
    }

    @Test
    void activateByButtonDoubleClickAndSpace() throws Exception
    {
        final Identity a = identity("A", "", Identity.SkinModel.CLASSIC, "");
        final Identity b = identity("B", "", Identity.SkinModel.CLASSIC, "");
        final Identity c = identity("C", "", Identity.SkinModel.CLASSIC, "");
        final class_437 manager = openManager(a, b, c);

        // With no entry selected, none of these buttons can be pressed, and nothing changes.
        for(final String key : List.of("activateIdentity", "cloneIdentity", "editIdentity", "deleteIdentity"))
        {
            assertFalse(press(manager, "client-key-login." + key));
        }

        assertSame(manager, client.field_1755);
        assertEquals(3, ClientKeyLoginClient.getIdentities().size());

        // A single click only selects B; the active identity stays A.
        click(manager, 1);
        assertSame(a, ClientKeyLoginClient.getActiveIdentity());
        assertTrue(press(manager, "client-key-login.activateIdentity"));
        assertSame(b, ClientKeyLoginClient.getActiveIdentity());
        assertEquals("B", saved().activeIdentity().username);

        // Two clicks on the same entry activate it.
        click(manager, 2);
        click(manager, 2);
        assertSame(c, ClientKeyLoginClient.getActiveIdentity());

        click(manager, 0);
        // Space (GLFW key 32) activates the selected entry.
        manager.method_25404(32, 0, 0);
        assertSame(a, ClientKeyLoginClient.getActiveIdentity());
        assertEquals("A", saved().activeIdentity().username);
        // Only one entry may be drawn as active after all these switches.
        assertEquals(1, Collections.frequency(render(manager), "Active"));
    }

    @Test
    void cancelCreateCloneCancelEditAndDelete() throws Exception
    {
        final Identity steve = identity("Steve", "http://skins/steve.png", Identity.SkinModel.CLASSIC, "");
        final class_437 manager = openManager(steve);

        press(manager, "client-key-login.createIdentity");
        // Cancelling the create screen adds nothing.
        press(client.field_1755, "gui.cancel");
        assertEquals(List.of(steve), ClientKeyLoginClient.getIdentities());

        click(manager, 0);
        press(manager, "client-key-login.cloneIdentity");

        final Identity clone = ClientKeyLoginClient.getIdentities().get(1);

        assertEquals("Steve", clone.username);
        // A clone shares the very same KeyPair object, so it logs in under the same key and id.
        assertSame(steve.getKeyPair(), clone.getKeyPair());
        assertEquals(2, saved().identities().size());

        // the clone is selected now
        press(manager, "client-key-login.editIdentity");
        type(client.field_1755, 0, "Changed");
        // The model press writes to the identity at once, as
        // skinModelWaitsForASkinUrlAndIsWrittenAtOnce shows, so cancel must undo it both in memory
        // and in the file.
        pressSkinModel(client.field_1755);
        press(client.field_1755, "gui.cancel");
        assertEquals(List.of("Steve", Identity.SkinModel.CLASSIC), List.of(clone.username, clone.skinModel));
        assertEquals(Identity.SkinModel.CLASSIC, saved().identities().get(1).skinModel);

        press(manager, "client-key-login.deleteIdentity");
        // Delete first asks for confirmation; cancel there keeps both identities.
        press(client.field_1755, "gui.cancel");
        assertEquals(2, ClientKeyLoginClient.getIdentities().size());

        press(manager, "client-key-login.deleteIdentity");
        // The confirm button carries the same key as the manager's delete button.
        press(client.field_1755, "client-key-login.deleteIdentity");
        assertSame(manager, client.field_1755);
        // The selected clone is the one removed, leaving Steve.
        assertEquals(List.of(steve), ClientKeyLoginClient.getIdentities());
        assertEquals(1, saved().identities().size());
    }

    @Test
    void reloadReadsTheFileAndClosingReturns() throws Exception
    {
        final class_437 manager = openManager();
        final Identity alex = identity("Alex", "", Identity.SkinModel.CLASSIC, "");

        // The file is written behind the manager's back, and the reload must pick it up.
        Identity.writeFile(List.of(alex), alex, new File(SharedConstants.IDENTITY_FILE));
        press(manager, "client-key-login.reloadFromFile");
        assertEquals("Alex", ClientKeyLoginClient.getIdentities().get(0).username);
        assertEquals("Alex", render(manager).get(0));

        // Escape (GLFW key 256) closes the manager back to PARENT.
        manager.method_25404(256, 0, 0);
        assertSame(PARENT, client.field_1755);
    }

    @Test
    void editAnIdentity() throws Exception
    {
        final Identity steve = identity("Steve", "http://skins/steve.png", Identity.SkinModel.CLASSIC, "");
        final class_437 manager = openManager(steve);

        click(manager, 0);
        press(manager, "client-key-login.editIdentity");

        final class_437 editor = client.field_1755;

        // Fields in order: username, skin URL, cape URL (empty here).
        assertEquals(List.of("Steve", "http://skins/steve.png", ""), fieldTexts(editor));

        type(editor, 0, "Alex");
        type(editor, 2, "http://capes/alex.png");
        // The model toggles from CLASSIC to SLIM.
        pressSkinModel(editor);
        press(editor, "gui.done");

        assertSame(manager, client.field_1755);
        assertEquals(List.of("Alex", "http://skins/steve.png", Identity.SkinModel.SLIM, "http://capes/alex.png"), List.of(steve.username, steve.skinUrl, steve.skinModel, steve.capeUrl));
        assertEquals("Alex", saved().activeIdentity().username);
    }

    @Test
    void doneWaitsForAUsernameAndWellFormedUrls() throws Exception
    {
        final class_437 editor = openEditor(identity("Steve", "", Identity.SkinModel.CLASSIC, ""));
        final class_339 done = widget(editor, "gui.done");

        type(editor, 0, "A name longer than 16");
        // The username field cuts input at 16 characters: "A name longer than 16" becomes "A name
        // longer th".
        assertEquals("A name longer th", fieldTexts(editor).get(0));
        type(editor, 0, "");
        // An empty name makes done unpressable.
        assertFalse(press(editor, "gui.done"));
        type(editor, 0, "Steve");

        for(final int urlField : List.of(1, 2))
        {
            type(editor, urlField, "not a url");
            // A malformed URL in either URL field turns done.field_22763 false and sets the
            // checkUrls message from method_51254; clearing the field undoes both.
            assertFalse(done.field_22763);
            assertEquals(text("client-key-login.editIdentity.checkUrls"), done.method_51254().message().getString());
            type(editor, urlField, "");
        }

        assertTrue(done.field_22763);
        assertNull(done.method_51254());
        // Done never went through, so no callback was made.
        assertEquals(List.of(), this.callbacks);
    }

    @Test
    void skinModelWaitsForASkinUrlAndIsWrittenAtOnce() throws Exception
    {
        final Identity steve = identity("Steve", "", Identity.SkinModel.CLASSIC, "");
        final class_437 editor = openEditor(steve);

        // With an empty skin URL the model button cannot be pressed.
        assertFalse(pressSkinModel(editor));
        type(editor, 1, "http://skins/steve.png");
        assertTrue(pressSkinModel(editor));
        // The model change is written at once, but the typed skin URL is not, since done was never
        // pressed.
        assertEquals(Identity.SkinModel.SLIM, steve.skinModel);
        assertEquals("", steve.skinUrl);
    }

    @Test
    void resizeKeepsTypingAndCancelOrClosingCallBackFalse() throws Exception
    {
        final Identity steve = identity("Steve", "", Identity.SkinModel.CLASSIC, "");
        final class_437 editor = openEditor(steve);

        type(editor, 0, "Typed");
        // Resizing to 600 by 300 must keep the text typed so far.
        editor.method_25410(client, 600, 300);
        assertEquals("Typed", fieldTexts(editor).get(0));

        press(editor, "gui.cancel");
        editor.method_25404(256, 0, 0);
        // Cancel and Escape each call back false once, and the identity keeps its name.
        assertEquals(List.of(false, false), this.callbacks);
        assertEquals("Steve", steve.username);
    }
}
