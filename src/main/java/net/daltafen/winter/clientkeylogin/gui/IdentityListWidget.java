/*
 * A list of identities for IdentityManagerScreen, with one IdentityEntry per Identity, that tracks
 * which entry is selected and which is active. setIdentities rebuilds identityEntries in list
 * order, and updateEntries pushes that list into the widget. Every selection change calls back
 * into the screen's updateButtonActivationStates. Activation marks a single entry, stores it in
 * ClientKeyLoginClient and saves. Each entry shows the username, a UUID derived from the public
 * key and an active label, and it activates on a quick second click or on key code 32.
 */
package net.daltafen.winter.clientkeylogin.gui;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.entrypoint.ClientKeyLoginClient;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4280;
import net.minecraft.class_7532;

import org.jetbrains.annotations.Nullable;

public class IdentityListWidget extends class_4280<IdentityListWidget.Entry> {
    /**
     * Holds entries in the order of the identities given to setIdentities; the indexes passed to
     * setSelected(int) and setActive(int) refer to this list.
     */
    private final List<IdentityEntry> identityEntries = Lists.newArrayList();
    private final IdentityManagerScreen screen;

    public IdentityListWidget(IdentityManagerScreen screen, class_310 minecraftClient, int width, int height, int top, int bottom, int entryHeight) {
        super(minecraftClient, width, height, top, bottom, entryHeight);
        this.screen = screen;
    }

    /**
     * With no entries the selection is reset to null, which refreshes the screen's buttons through
     * the override below.
     */
    public void updateEntries() {
        this.method_25339();
        if (this.identityEntries.isEmpty()) {
            this.method_25313(null);
        } else {
            this.identityEntries.forEach(this::method_25321);
        }
    }

    public void setIdentities(List<Identity> identities) {
        this.identityEntries.clear();
        // Creates fresh entries on every call, so each isActive flag starts false until setActive
        // runs again.
        identities.forEach((identity) -> this.identityEntries.add(new IdentityEntry(identity)));
        this.updateEntries();
    }

    @Override
    public void method_25313(@Nullable Entry entry) {
        super.method_25313(entry);
        this.screen.updateButtonActivationStates();
    }

    private Optional<IdentityListWidget.IdentityEntry> findEntry(Identity identity) {
        // Matches by reference rather than equals, so an equal but separate Identity object is not
        // found.
        return this.identityEntries.stream().filter((entry) -> entry.identity == identity).findFirst();
    }

    public void setSelected(int index) {
        // Throws IndexOutOfBoundsException for an index outside identityEntries.
        this.method_25313(identityEntries.get(index));
    }

    public void setSelected(Identity identity) {
        // An identity that is not listed leaves the selection unchanged, but the screen's buttons
        // are still refreshed.
        this.findEntry(identity).ifPresentOrElse(this::method_25313, screen::updateButtonActivationStates);
    }

    private void setActive(IdentityEntry identityEntry) {
        // Clearing every flag first ensures that at most one entry shows as active.
        this.identityEntries.forEach((entry) -> entry.isActive = false);
        identityEntry.isActive = true;
        ClientKeyLoginClient.setActiveIdentity(identityEntry.identity);
        ClientKeyLoginClient.saveIdentities();
    }

    /**
     * An index past the end, for example 0 on an empty list, only saves and leaves the active
     * identity unchanged.
     */
    public void setActive(int index) {
        try {
            this.setActive(identityEntries.get(index));
        } catch (IndexOutOfBoundsException ignored) {
            ClientKeyLoginClient.saveIdentities();
        }
    }

    public void setActive(Identity identity) {
        // An identity that is not listed, including null when none is active, falls back to index
        // 0.
        this.findEntry(identity).ifPresentOrElse(this::setActive, () -> this.setActive(0));
    }

    @Override
    public int method_25322() {
        return super.method_25322() + 85;
    }

    @Override
    protected int method_25329() {
        return super.method_25329() + 30;
    }

    public boolean method_25370() {
        // True only when the screen's method_25399 returns this list.
        return screen.method_25399() == this;
    }

    @Nullable
    public class_364 method_25399() {
        return super.method_25336();
    }

    public static abstract class Entry extends class_4280.class_4281<IdentityListWidget.Entry> {
    }

    public class IdentityEntry extends Entry {
        /**
         * Not final, because setIdentity can change which identity the entry shows.
         */
        private Identity identity;
        private final class_310 client;
        private boolean isActive = false;
        /**
         * Time of the previous click, starting at 0, which the next click compares against.
         */
        private long time;

        public IdentityEntry(Identity identity) {
            this.identity = identity;
            this.client = class_310.method_1551();
        }

        public Identity getIdentity() {
            return identity;
        }

        public void setIdentity(Identity identity) {
            this.identity = identity;
        }

        public class_2561 method_37006() {
            return class_2561.method_43469("narrator.select", this.identity.username);
        }

        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Every click selects the entry first, and the timing check below may then also
            // activate it.
            IdentityListWidget.this.screen.select(this);

            // A second click within 250 ms activates the identity
            if (class_156.method_658() - this.time < 250L) {
                IdentityListWidget.this.setActive(this);
            }

            // Recorded after the check so that the comparison always uses the previous click's
            // time.
            this.time = class_156.method_658();
            return true;
        }

        @Override
        public boolean method_25404(int keyCode, int scanCode, int modifiers) {
            if (keyCode == 32) {
                IdentityListWidget.this.setActive(this);
            }

            return super.method_25404(keyCode, scanCode, modifiers);
        }

        @Override
        public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            context.method_51433(this.client.field_1772, identity.username, x + 32 + 3, y + 1, 0xFFFFFF, false);
            // A name-based UUID from the encoded public key, so the shown id depends only on the
            // key pair and not on the username.
            UUID uuid = UUID.nameUUIDFromBytes(identity.getKeyPair().getPublic().getEncoded());
            context.method_51433(this.client.field_1772, uuid.toString(), x + 32 + 3, y + 12, 0x808080, false);
            if (this.isActive)
                context.method_51439(
                        this.client.field_1772,
                        class_2561.method_43471("client-key-login.active").method_27692(class_124.field_1060),
                        x + 32 + 3,
                        y + 12 + 9,
                        0x808080,
                        false
                );
            // Drawn at the row's left edge with size 32; the text above starts at x + 35 to clear
            // it.
            class_7532.method_44443(context, this.client.method_1582().method_44705(identity.toGameProfile()), x, y, 32);
        }
    }
}
