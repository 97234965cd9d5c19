package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

/**
 * Stand-in for Minecraft's ConfirmScreen (class_410): a question with a yes and a no button, which
 * call the callback with true and false.
 */
public class class_410 extends class_437
{
    private final BooleanConsumer callback;
    private final class_2561 yesText;
    private final class_2561 noText;

    public class_410(final BooleanConsumer callback, final class_2561 title, final class_2561 message)
    {
        this(callback, title, message, class_2561.method_43471("gui.yes"), class_2561.method_43471("gui.no"));
    }

    public class_410(final BooleanConsumer callback, final class_2561 title, final class_2561 message, final class_2561 yesText, final class_2561 noText)
    {
        super(title);

        this.callback = callback;
        this.yesText = yesText;
        this.noText = noText;
    }

    /**
     * Escape closes without a call back, unlike Minecraft, which passes false.
     */
    @Override
    protected void method_25426()
    {
        this.method_37063(class_4185.method_46430(this.yesText, button -> this.callback.accept(true)).method_46431());
        this.method_37063(class_4185.method_46430(this.noText, button -> this.callback.accept(false)).method_46431());
    }
}
