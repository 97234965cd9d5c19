package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's Screen (class_437): its widgets are built anew on every init, at the
 * client's size; Escape closes it, other keys go to the focused widget.
 */
public abstract class class_437 implements class_4069, class_4068
{
    public final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(final class_2561 title)
    {
        this.field_22785 = title;
    }

    protected void method_25426()
    {
    }

    public void method_25423(final class_310 client, final int width, final int height)
    {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.drawables.clear();
        this.focused = null;
        this.method_25426();
    }

    public void method_25410(final class_310 client, final int width, final int height)
    {
        this.method_25423(client, width, height);
    }

    public void method_25419()
    {
        this.field_22787.method_1507(null);
    }

    public void method_25420(final class_332 context)
    {
    }

    @Override
    public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta)
    {
        this.drawables.forEach(drawable -> drawable.method_25394(context, mouseX, mouseY, delta));
    }

    protected <T extends class_364 & class_4068> T method_37063(final T child)
    {
        this.drawables.add(child);
        this.children.add(child);

        return child;
    }

    protected <T extends class_364> T method_25429(final T child)
    {
        this.children.add(child);

        return child;
    }

    protected void method_48265(final class_364 element)
    {
        this.method_25395(element);
    }

    @Override
    public List<class_364> method_25396()
    {
        return this.children;
    }

    @Override
    public class_364 method_25399()
    {
        return this.focused;
    }

    @Override
    public void method_25395(final class_364 focused)
    {
        this.focused = focused;
    }

    @Override
    public boolean method_25404(final int keyCode, final int scanCode, final int modifiers)
    {
        // Escape always closes here, and Tab and the arrow keys never move the focus, unlike
        // Minecraft, where a screen can refuse to close on Escape and those keys move the focus.
        if(keyCode == 256)
        {
            this.method_25419();

            return true;
        }

        return class_4069.super.method_25404(keyCode, scanCode, modifiers);
    }
}
