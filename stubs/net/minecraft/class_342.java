package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's TextFieldWidget (class_342): a line of text, cut to its max length, whose
 * listener hears each change.
 */
public class class_342 extends class_339
{
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(final class_327 textRenderer, final int x, final int y, final int width, final int height, final class_2561 text)
    {
        super(text);
    }

    public void method_1852(final String text)
    {
        this.text = (text.length() > this.maxLength) ? text.substring(0, this.maxLength) : text;

        if(this.changedListener != null)
        {
            this.changedListener.accept(this.text);
        }
    }

    public String method_1882()
    {
        return this.text;
    }

    public void method_1863(final Consumer<String> changedListener)
    {
        this.changedListener = changedListener;
    }

    public void method_1880(final int maxLength)
    {
        // Doesn't cut a longer current text, unlike Minecraft, which cuts it to the new length and
        // tells the listener.
        this.maxLength = maxLength;
    }
}
