package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's DrawContext (class_332): nothing is drawn, the strings are recorded in the
 * order they are drawn.
 */
public class class_332
{
    public final List<String> drawnStrings = new ArrayList<>();

    public void method_27534(final class_327 textRenderer, final class_2561 text, final int centerX, final int y, final int color)
    {
        this.method_51439(textRenderer, text, centerX, y, color, true);
    }

    public int method_27535(final class_327 textRenderer, final class_2561 text, final int x, final int y, final int color)
    {
        return this.method_51439(textRenderer, text, x, y, color, true);
    }

    public int method_51439(final class_327 textRenderer, final class_2561 text, final int x, final int y, final int color, final boolean shadow)
    {
        return this.method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(final class_327 textRenderer, final String text, final int x, final int y, final int color, final boolean shadow)
    {
        this.drawnStrings.add(text);

        // Returns x unchanged, unlike Minecraft, whose DrawContext returns the x where the drawn
        // text ends.
        return x;
    }
}
