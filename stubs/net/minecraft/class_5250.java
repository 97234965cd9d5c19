package net.minecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's MutableText (class_5250). A translatable text resolves, as the game does,
 * through the translations of the loaded mods, with its arguments put in for %s; a key with no
 * translation shows the key.
 */
public class class_5250 implements class_2561
{
    /**
     * The loaded mods' translations (assets/&lt;mod id&gt;/lang/en_us.json), filled by the host.
     */
    public static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(final String literal, final String key, final Object... args)
    {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /**
     * Formats this text; nothing is drawn here, so the formatting is not kept.
     *
     * @return this text
     */
    public class_5250 method_27692(final class_124 formatting)
    {
        return this;
    }

    @Override
    public String getString()
    {
        if(this.key == null)
        {
            return this.literal;
        }

        final String translation = TRANSLATIONS.get(this.key);

        if(translation == null)
        {
            return this.key;
        }

        // Too few arguments throw here; Minecraft shows the translation unformatted.
        return String.format(translation, Arrays.stream(this.args).map(arg -> (arg instanceof class_2561 text) ? text.getString() : arg).toArray());
    }
}
