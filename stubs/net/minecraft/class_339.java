package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget (class_339), with PressableWidget's press: Enter or Space
 * presses it while it is active. Nothing is laid out or drawn here, so its size is not kept.
 */
public abstract class class_339 implements class_364, class_4068, class_8021
{
    public boolean field_22763 = true;

    private final class_2561 message;
    private class_7919 tooltip;

    protected class_339(final class_2561 message)
    {
        this.message = message;
    }

    public class_2561 method_25369()
    {
        return this.message;
    }

    public void method_47400(final class_7919 tooltip)
    {
        this.tooltip = tooltip;
    }

    public class_7919 method_51254()
    {
        return this.tooltip;
    }

    public void method_25358(final int width)
    {
    }

    @Override
    public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta)
    {
    }

    /**
     * Only keys press it; Minecraft also presses on a left click.
     */
    @Override
    public boolean method_25404(final int keyCode, final int scanCode, final int modifiers)
    {
        if(!this.field_22763 || ((keyCode != 257) && (keyCode != 335) && (keyCode != 32)))
        {
            return false;
        }

        this.method_25306();

        return true;
    }

    public void method_25306()
    {
    }
}
