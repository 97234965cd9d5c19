/*
 * Lets the user edit one Identity's username, skin URL, cape URL and skin model, and can fill the
 * skin and cape fields by looking up a username on two web services. Done copies the three field
 * texts into the identity and passes true to the callback. Cancel and method_25419 pass false and
 * leave the texts unwritten. The skin model is different: the cycle button and copySkin write
 * identity.skinModel directly, so it changes before Done is pressed. Every text change reruns
 * updateButtonActivationStates, which enables each button only when its inputs are present and the
 * URLs parse.
 */
package net.daltafen.winter.clientkeylogin.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.SharedConstants;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_370;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;
import net.minecraft.class_7919;
import net.minecraft.class_8084;

public class EditIdentityScreen extends class_437 {
    private static final class_2561 ENTER_USERNAME_TEXT = class_2561.method_43471("client-key-login.editIdentity.enterUsername");
    private static final class_2561 ENTER_SKIN_URL_TEXT = class_2561.method_43471("client-key-login.editIdentity.enterSkinUrl");
    private static final class_2561 ENTER_CAPE_URL_TEXT = class_2561.method_43471("client-key-login.editIdentity.enterCapeUrl");
    /**
     * Receives true from Done and false from Cancel or method_25419; the caller decides what
     * happens to the identity afterwards.
     */
    private final BooleanConsumer callback;
    /**
     * Edited in place rather than copied: Done writes the three texts into this object, and the
     * skin-model button writes into it immediately.
     */
    private final Identity identity;
    private class_342 usernameField;
    private class_342 skinUrlField;
    private class_342 capeUrlField;
    private class_4185 copySkinButton;
    private class_5676<Identity.SkinModel> skinModelButton;
    private class_4185 doneButton;

    protected EditIdentityScreen(BooleanConsumer callback, Identity identity) {
        super(class_2561.method_43471("client-key-login.editIdentity.title"));
        this.callback = callback;
        this.identity = identity;
    }

    /**
     * Each field's change listener is attached after its text is seeded, so seeding never reaches
     * updateButtonActivationStates while the buttons created below are still null.
     */
    protected void method_25426() {
        assert this.field_22787 != null;
        this.usernameField = this.method_25429(new class_342(this.field_22793, this.field_22789 / 2 - 100, 46, 200, 20, ENTER_USERNAME_TEXT));
        this.usernameField.method_1880(16);
        this.usernameField.method_1852(identity.username);
        this.usernameField.method_1863((username) -> updateButtonActivationStates());
        this.skinUrlField = this.method_25429(new class_342(this.field_22793, this.field_22789 / 2 - 100, 86, 200, 20, ENTER_SKIN_URL_TEXT));
        this.skinUrlField.method_1880(2048);
        this.skinUrlField.method_1852(identity.skinUrl);
        this.skinUrlField.method_1863((skinUrl) -> updateButtonActivationStates());
        this.capeUrlField = this.method_25429(new class_342(this.field_22793, this.field_22789 / 2 - 100, 126, 200, 20, ENTER_CAPE_URL_TEXT));
        this.capeUrlField.method_1880(2048);
        this.capeUrlField.method_1852(identity.capeUrl);
        this.capeUrlField.method_1863((capeUrl) -> updateButtonActivationStates());
        this.copySkinButton = this.method_37063(class_8084.method_48601(
            class_2561.method_43471("client-key-login.editIdentity.copySkin"),
            new class_2960("client-key-login:textures/gui/sprites/icon/download.png"),
            button -> copySkin()
        )
            .method_48607(15, 15)
            .method_48608(15, 15)
            .method_48606(0, 3)
            .method_48603())
        ;
        this.copySkinButton.method_47400(class_7919.method_47407(class_2561.method_43471("client-key-login.editIdentity.copySkin.tooltip")));
        // Places the copy button just right of the username field on the same row; for a width of
        // 400 the field spans 100 to 300, so the button sits at x 304.
        this.copySkinButton.method_48229(this.field_22789 / 2 + 100 + 4, 46);
        this.copySkinButton.method_25358(20);
        // Cycles through every Identity.SkinModel value, starting at the identity's model, and
        // stores each choice in identity.skinModel at once; this is the value
        // IdentityManagerScreen.editEntry restores on cancel.
        this.skinModelButton = this.method_37063(class_5676.method_32606(Identity.SkinModel::getName).method_32624(Identity.SkinModel.values()).method_32619(identity.skinModel).method_32617(this.field_22789 / 2 - 100, 166, 200, 20, class_2561.method_43471("client-key-login.skinModel"), (button, skinModel) -> identity.skinModel = skinModel));
        // Done and Cancel sit at height/4 + 134 and height/4 + 158, for example at y 194 and 218
        // when the height is 240.
        this.doneButton = this.method_37063(class_4185.method_46430(class_5244.field_24334, button -> this.acceptCallback()).method_46434(this.field_22789 / 2 - 100, this.field_22790 / 4 + 96 + 38, 200, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24335, button -> this.callback.accept(false)).method_46434(this.field_22789 / 2 - 100, this.field_22790 / 4 + 120 + 38, 200, 20).method_46431());
        this.method_48265(this.usernameField);
        // Runs once every button exists, so the first states match the seeded texts.
        this.updateButtonActivationStates();
    }

    /**
     * Keeps the typed texts across method_25423, since they have not reached the identity yet and
     * a fresh method_25426 would seed the fields from the identity again.
     */
    public void method_25410(class_310 client, int width, int height) {
        String usernameFieldText = this.usernameField.method_1882();
        String skinUrlFieldText = this.skinUrlField.method_1882();
        String capeUrlFieldText = this.capeUrlField.method_1882();
        this.method_25423(client, width, height);
        this.usernameField.method_1852(usernameFieldText);
        this.skinUrlField.method_1852(skinUrlFieldText);
        this.capeUrlField.method_1852(capeUrlFieldText);
    }

    /**
     * The only place the three texts reach the identity; it runs only from Done, which
     * updateButtonActivationStates disables for an empty username or an unparsable URL.
     */
    private void acceptCallback() {
        this.identity.username = this.usernameField.method_1882();
        this.identity.skinUrl = this.skinUrlField.method_1882();
        this.identity.capeUrl = this.capeUrlField.method_1882();
        this.callback.accept(true);
    }

    /**
     * Works in three stages, and each stage posts its own class_370 error notice and stops if it
     * throws: username to id, id to a profile whose first property holds Base64 JSON, then that
     * JSON to skin and cape URLs. A failed stage leaves the later fields untouched, and all
     * network reads run synchronously inside the button handler.
     */
    private void copySkin() {
        assert this.field_22787 != null;
        String uuid;
        try {
            // The base URL can be replaced through the client-key-login.lookupBase system
            // property, and the username text is appended as is, for example base + "Steve".
            URL uuidLookupUrl = new URL(System.getProperty("client-key-login.lookupBase", SharedConstants.LOOKUP_BASE) + usernameField.method_1882());
            JsonObject obj;
            try (InputStreamReader uuidReader = new InputStreamReader(uuidLookupUrl.openStream())) {
                obj = JsonParser.parseReader(uuidReader).getAsJsonObject();
            }
            uuid = obj.get("id").getAsString();
            String name = obj.get("name").getAsString();
            // The returned name replaces the typed username, so the field takes the spelling that
            // the service reports.
            this.usernameField.method_1852(name);
        } catch (Exception e) {
            this.field_22787.method_1566().method_1999(
                    new class_370(
                            class_370.class_371.field_36445,
                            class_2561.method_43471("client-key-login.copyError.lookupFail.title"),
                            class_2561.method_43471("client-key-login.copyError.lookupFail")
                    )
            );
            return;
        }

        String textures;
        try {
            // Built from the profileBase property, or SharedConstants.PROFILE_BASE, followed by
            // the id from the first stage.
            URL textureLookupUrl = new URL(System.getProperty("client-key-login.profileBase", SharedConstants.PROFILE_BASE) + uuid);
            JsonObject texProp;
            try (InputStreamReader texReader = new InputStreamReader(textureLookupUrl.openStream())) {
                // Reads only the first element of properties; a missing or empty array throws and
                // shows the profile-failure notice.
                texProp = JsonParser.parseReader(texReader).getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
            }
            textures = texProp.get("value").getAsString();
        } catch (Exception e) {
            this.field_22787.method_1566().method_1999(
                    new class_370(
                            class_370.class_371.field_36445,
                            class_2561.method_43471("client-key-login.copyError.profileFail.title"),
                            class_2561.method_43471("client-key-login.copyError.profileFail")
                    )
            );
            return;
        }

        try {
            // The property value is Base64 of a JSON document, decoded as US-ASCII, whose textures
            // object may contain SKIN and CAPE entries.
            JsonObject textureObj = JsonParser.parseString(new String(Base64.getDecoder().decode(textures), StandardCharsets.US_ASCII)).getAsJsonObject()
                    .get("textures").getAsJsonObject();

            if (textureObj.has("SKIN")) {
                JsonObject skinObj = textureObj.get("SKIN").getAsJsonObject();
                String skinUrl = skinObj.get("url").getAsString();
                String skinModel;
                // If there is no metadata the model falls back to the internal name classic;
                // otherwise metadata.model is passed to fromInternalName.
                if (skinObj.has("metadata"))
                    skinModel = skinObj.get("metadata").getAsJsonObject()
                            .get("model").getAsString();
                else
                    skinModel = "classic";

                this.skinUrlField.method_1852(skinUrl);
                Identity.SkinModel model = Identity.SkinModel.fromInternalName(skinModel);
                this.skinModelButton.method_32605(model);
                // Stored on the identity directly as well, because Done writes back only the three
                // text fields.
                this.identity.skinModel = model;
            } else {
                // A profile without SKIN clears the skin URL rather than keeping the old one, and
                // the skin model stays as it was.
                this.skinUrlField.method_1852("");
            }

            if (textureObj.has("CAPE")) {
                String capeUrl = textureObj.get("CAPE").getAsJsonObject().get("url").getAsString();

                this.capeUrlField.method_1852(capeUrl);
            } else {
                // Likewise, a profile without CAPE clears the cape URL field.
                this.capeUrlField.method_1852("");
            }
        } catch (Exception e) {
            this.field_22787.method_1566().method_1999(
                    new class_370(
                            class_370.class_371.field_36445,
                            class_2561.method_43471("client-key-login.copyError.unexpected.title"),
                            class_2561.method_43471("client-key-login.copyError.unexpected")
                    )
            );
        }
    }

    /**
     * Reports false just as Cancel does, so any typed text is dropped.
     */
    public void method_25419() {
        this.callback.accept(false);
    }

    /**
     * The skin model needs a skin URL, while Done and copy need a username. Done is also turned
     * off, with a check-URLs tooltip, when either non-empty URL fails java.net.URL parsing; for
     * example, "abc" has no protocol, so new URL throws MalformedURLException.
     */
    private void updateButtonActivationStates() {
        this.skinModelButton.field_22763 = !this.skinUrlField.method_1882().isEmpty();
        this.doneButton.field_22763 = !this.usernameField.method_1882().isEmpty();
        this.copySkinButton.field_22763 = !this.usernameField.method_1882().isEmpty();

        try {
            // Empty URL fields are skipped, so a blank skin or cape is accepted.
            if (!this.skinUrlField.method_1882().isEmpty())
                new URL(this.skinUrlField.method_1882());
            if (!this.capeUrlField.method_1882().isEmpty())
                new URL(this.capeUrlField.method_1882());
            // Removes any earlier check-URLs tooltip once both URLs parse.
            this.doneButton.method_47400(null);
        } catch (MalformedURLException e) {
            this.doneButton.field_22763 = false;
            this.doneButton.method_47400(class_7919.method_47407(class_2561.method_43471("client-key-login.editIdentity.checkUrls")));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        assert this.field_22787 != null;
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 17, 16777215);
        context.method_27535(this.field_22793, ENTER_USERNAME_TEXT, this.field_22789 / 2 - 100, 33, 10526880);
        context.method_27535(this.field_22793, ENTER_SKIN_URL_TEXT, this.field_22789 / 2 - 100, 74, 10526880);
        context.method_27535(this.field_22793, ENTER_CAPE_URL_TEXT, this.field_22789 / 2 - 100, 114, 10526880);
        // The text fields are drawn here explicitly because they were added with method_25429,
        // while the buttons were added with method_37063.
        this.usernameField.method_25394(context, mouseX, mouseY, delta);
        this.skinUrlField.method_25394(context, mouseX, mouseY, delta);
        this.capeUrlField.method_25394(context, mouseX, mouseY, delta);
    }
}
