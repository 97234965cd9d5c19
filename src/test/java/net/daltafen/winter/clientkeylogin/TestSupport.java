package net.daltafen.winter.clientkeylogin;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3248;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * What the tests do as a player or an admin would: make identities, read a login's outcome, find,
 * press and read widgets.
 */
public final class TestSupport
{
    public static KeyPair keyPair(final int bits) throws NoSuchAlgorithmException
    {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");

        generator.initialize(bits);

        return generator.generateKeyPair();
    }

    public static Identity identity(final String username, final String skinUrl, final Identity.SkinModel skinModel, final String capeUrl) throws NoSuchAlgorithmException
    {
        // Always 2048 bits, the size the identity manager creates.
        return new Identity(keyPair(2048), username, skinUrl, skinModel, capeUrl);
    }

    /**
     * Returns why a login was refused, or null when the player got in.
     */
    public static String reason(final class_3248 login)
    {
        final class_2561 reason = login.field_14158.getDisconnectReason();

        return (reason == null) ? null : reason.getString();
    }

    public static String text(final String key)
    {
        // Translated in the current language, so tests compare the text shown, not keys.
        return class_2561.method_43471(key).getString();
    }

    public static <T> List<T> children(final class_437 screen, final Class<T> type)
    {
        return screen.method_25396().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static class_339 widget(final class_437 screen, final String key)
    {
        // Matches on the shown text and takes the first match. It throws when no widget has that
        // text.
        return children(screen, class_339.class).stream().filter(widget -> widget.method_25369().getString().equals(text(key))).findFirst().orElseThrow();
    }

    /**
     * Presses a widget with Enter, as a player does.
     *
     * @return whether it was pressed (a disabled one is not)
     */
    public static boolean press(final class_437 screen, final String key)
    {
        // 257 is the GLFW key code for Enter.
        return widget(screen, key).method_25404(257, 0, 0);
    }

    /**
     * Types into the screen's text field of that index; as with a paste, the field's text is
     * replaced.
     */
    public static void type(final class_437 screen, final int field, final String text)
    {
        // The index counts text fields only, in the screen's child order.
        children(screen, class_342.class).get(field).method_1852(text);
    }

    public static List<String> fieldTexts(final class_437 screen)
    {
        return children(screen, class_342.class).stream().map(class_342::method_1882).toList();
    }

    public static List<String> render(final class_437 screen)
    {
        final class_332 context = new class_332();

        screen.method_25394(context, 0, 0, 0);

        // The strings in the order they were drawn.
        return context.drawnStrings;
    }
}
