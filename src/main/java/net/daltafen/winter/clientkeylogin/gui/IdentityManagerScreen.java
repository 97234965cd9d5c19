/*
 * Manages ClientKeyLoginClient's global identity list through an IdentityListWidget and two rows
 * of buttons. Create, clone, delete and reload change the global list and then rebuild the widget
 * from it with setIdentitiesFromGlobal. Create and Edit open EditIdentityScreen on the identity
 * object itself, with addEntry or editEntry as the callback that returns to this screen and saves.
 * The widget is built only on the first init, and button enabled states follow its selection.
 */
package net.daltafen.winter.clientkeylogin.gui;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7843;
import net.minecraft.class_7849;
import net.minecraft.class_7852;
import net.minecraft.class_7919;

public class IdentityManagerScreen extends class_437 {
    private final class_437 parent;
    private IdentityListWidget identityListWidget;
    /**
     * Keeps the widget, and so its selection and active flags, across later calls to method_25426.
     */
    private boolean initialized = false;
    private class_4185 buttonActivate;
    private class_4185 buttonClone;
    private class_4185 buttonDelete;
    private class_4185 buttonEdit;
    /**
     * Copy taken when Edit opens the editor; editEntry reads it when the edit is cancelled.
     */
    private Identity oldIdentity;

    public IdentityManagerScreen(class_437 parent) {
        super(class_2561.method_43471("client-key-login.identities"));
        this.parent = parent;
    }

    public void method_25426() {
        assert this.field_22787 != null;
        if (this.initialized) {
            // Later inits reuse the same widget and pass it only the new dimensions.
            this.identityListWidget.method_25323(this.field_22789, this.field_22790, 32, this.field_22790 - 64);
        } else {
            this.initialized = true;
            this.identityListWidget = new IdentityListWidget(this, this.field_22787, this.field_22789, this.field_22790, 32, this.field_22790 - 64, 36);
            this.identityListWidget.setIdentities(ClientKeyLoginClient.getIdentities());
            // Runs after the entries exist so the global active identity can be found among them;
            // if it is missing, the first entry is activated and the identities are saved.
            this.identityListWidget.setActive(ClientKeyLoginClient.getActiveIdentity());
        }

        this.method_37063(this.identityListWidget);
        this.buttonActivate = this.method_37063(class_4185.method_46430(class_2561.method_43471("client-key-login.activateIdentity"), button -> {
            // The list only ever adds IdentityEntry objects, so this cast holds.
            IdentityListWidget.IdentityEntry entry = (IdentityListWidget.IdentityEntry) identityListWidget.method_25334();
            if (entry != null) {
                this.identityListWidget.setActive(entry.getIdentity());
            }
        }).method_46432(100).method_46431());
        this.buttonClone = this.method_37063(class_4185.method_46430(class_2561.method_43471("client-key-login.cloneIdentity"), button -> {
            IdentityListWidget.IdentityEntry entry = (IdentityListWidget.IdentityEntry) this.identityListWidget.method_25334();
            if (entry != null) {
                // The clone is added to the global list, the widget is rebuilt, and the new copy
                // is then selected by reference.
                Identity newIdentity = entry.getIdentity().clone();
                ClientKeyLoginClient.getIdentities().add(newIdentity);
                this.setIdentitiesFromGlobal();
                this.identityListWidget.setSelected(newIdentity);
            }
        }).method_46432(100).method_46431());

        class_4185 buttonCreate = this.method_37063(class_4185.method_46430(class_2561.method_43471("client-key-login.createIdentity"), button -> {
            try {
                // Each new identity gets a fresh 2048-bit RSA key pair and an empty username and
                // URLs. It is selected before the editor opens so that addEntry can remove it
                // through the selection if the user cancels.
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
                keyGen.initialize(2048);
                Identity identity = new Identity(keyGen.generateKeyPair(), "", "", Identity.SkinModel.CLASSIC, "");
                ClientKeyLoginClient.getIdentities().add(identity);
                this.setIdentitiesFromGlobal();
                this.identityListWidget.setSelected(identity);
                this.field_22787.method_1507(new EditIdentityScreen(this::addEntry, identity));
            } catch (NoSuchAlgorithmException e) {
                // Java platforms are required to provide RSA key pair generation, so this path is
                // not expected to run.
                throw new RuntimeException(e);
            }
        }).method_46432(100).method_46431());
        this.buttonEdit = this.method_37063(class_4185.method_46430(class_2561.method_43471("client-key-login.editIdentity"), button -> {
            IdentityListWidget.IdentityEntry entry = (IdentityListWidget.IdentityEntry) identityListWidget.method_25334();
            if (entry != null) {
                // The snapshot is taken because the editor writes into the identity itself. On
                // cancel, editEntry puts what this copy holds back into the identity.
                oldIdentity = entry.getIdentity().clone();
                this.field_22787.method_1507(new EditIdentityScreen(this::editEntry, entry.getIdentity()));
            }
        }).method_46432(74).method_46431());
        this.buttonDelete = this.method_37063(class_4185.method_46430(class_2561.method_43471("client-key-login.deleteIdentity"), button -> {
            IdentityListWidget.IdentityEntry entry = (IdentityListWidget.IdentityEntry) identityListWidget.method_25334();
            if (entry == null) return;
            // Asks for confirmation; removeEntry receives the answer and returns to this screen
            // either way.
            this.field_22787.method_1507(new class_410(
                    this::removeEntry,
                    class_2561.method_43471("client-key-login.delete.question"),
                    class_2561.method_43469("client-key-login.delete.warning", entry.getIdentity().username),
                    class_2561.method_43471("client-key-login.deleteIdentity"),
                    class_5244.field_24335
            ));
        }).method_46432(74).method_46431());
        class_4185 buttonReload = this.method_37063(class_4185.method_46430(class_2561.method_43471("client-key-login.reloadFromFile"), button -> {
            ClientKeyLoginClient.loadIdentities();
            // Clears the selection before the widget is rebuilt from the reloaded global list.
            identityListWidget.method_25313(null);
            this.setIdentitiesFromGlobal();
        }).method_46432(74).method_46436(class_7919.method_47407(class_2561.method_43471("client-key-login.reloadFromFile.tooltip"))).method_46431());
        class_4185 buttonDone = this.method_37063(class_4185.method_46430(class_5244.field_24334, button -> this.field_22787.method_1507(this.parent)).method_46432(74).method_46431());

        // Two rows of height 20 with a 4-pixel spacer between them fill the 44-pixel height (20 +
        // 4 + 20).
        class_7849 buttonRows = new class_7849(308, 44, class_7849.class_7851.field_40790);
        class_7849 topRow = buttonRows.method_46495(new class_7849(308, 20, class_7849.class_7851.field_40789));
        topRow.method_46495(buttonActivate);
        topRow.method_46495(buttonClone);
        topRow.method_46495(buttonCreate);

        buttonRows.method_46495(class_7852.method_46513(4));

        class_7849 bottomRow = buttonRows.method_46495(new class_7849(308, 20, class_7849.class_7851.field_40789));
        bottomRow.method_46495(buttonEdit);
        bottomRow.method_46495(buttonDelete);
        bottomRow.method_46495(buttonReload);
        bottomRow.method_46495(buttonDone);

        buttonRows.method_48222();
        // Placed in the bottom 64 pixels, the band left free below the list, which ends at height
        // - 64.
        class_7843.method_46442(buttonRows, 0, this.field_22790 - 64, this.field_22789, 64);

        this.updateButtonActivationStates();
    }

    public void method_25419() {
        assert this.field_22787 != null;
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 16777215);
    }

    public void select(IdentityListWidget.Entry entry) {
        this.identityListWidget.method_25313(entry);
        this.updateButtonActivationStates();
    }

    /**
     * The active flag is reapplied after the rebuild because fresh entries start inactive.
     */
    private void setIdentitiesFromGlobal() {
        this.identityListWidget.setIdentities(ClientKeyLoginClient.getIdentities());
        this.identityListWidget.setActive(ClientKeyLoginClient.getActiveIdentity());
        this.identityListWidget.updateEntries();
        this.updateButtonActivationStates();
    }

    protected void updateButtonActivationStates() {
        // Only the four selection-dependent buttons change here; create, reload and Done stay
        // enabled.
        Object entry = this.identityListWidget.method_25334();
        boolean state = entry != null;

        try {
            this.buttonDelete.field_22763 = state;
            this.buttonEdit.field_22763 = state;
            this.buttonClone.field_22763 = state;
            this.buttonActivate.field_22763 = state;
        } catch (NullPointerException e) {
            // The buttons do not exist yet while the list is first filled during init
            return;
        }
    }

    /**
     * On cancel the new identity is still selected, so removeEntry(true) deletes it. In both cases
     * the screen returns here and saves.
     */
    private void addEntry(boolean confirmedAction) {
        if (!confirmedAction) {
            this.removeEntry(true);
        }

        assert this.field_22787 != null;
        this.field_22787.method_1507(this);
        ClientKeyLoginClient.saveIdentities();
    }

    /**
     * On Done the editor has already written into the shared identity, so only saving remains.
     */
    private void editEntry(boolean confirmedAction) {
        if (!confirmedAction) {
            IdentityListWidget.IdentityEntry entry = (IdentityListWidget.IdentityEntry) this.identityListWidget.method_25334();
            if (entry == null) return;
            // Restores the snapshot taken when Edit was pressed. Only the skin model is written
            // before Done, and the identity stays the one in the global list.
            entry.getIdentity().skinModel = oldIdentity.skinModel;
        }

        assert this.field_22787 != null;
        this.field_22787.method_1507(this);
        ClientKeyLoginClient.saveIdentities();
    }

    /**
     * Deletes only when confirmed. The rebuild then reactivates: if the deleted identity was
     * active and others remain, index 0 becomes active; if none remain, the active identity is
     * cleared and setActive(0) just saves.
     */
    private void removeEntry(boolean confirmedAction) {
        IdentityListWidget.IdentityEntry entry = (IdentityListWidget.IdentityEntry) this.identityListWidget.method_25334();
        if (confirmedAction && entry != null) {
            ClientKeyLoginClient.getIdentities().remove(entry.getIdentity());
            if (ClientKeyLoginClient.getIdentities().isEmpty())
                ClientKeyLoginClient.setActiveIdentity(null);
            this.identityListWidget.method_25313(null);
            this.setIdentitiesFromGlobal();
        }

        assert this.field_22787 != null;
        this.field_22787.method_1507(this);
    }
}
