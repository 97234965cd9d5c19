package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's EntryListWidget (class_350): a column of entries, one of them selected.
 * A click goes to the entry at its height, which then has the focus; there is no scrolling.
 */
public abstract class class_350<E extends class_350.class_351<E>> implements class_4069, class_4068
{
    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private int width;
    private int top;
    private E selected;
    private E focused;

    public class_350(final class_310 client, final int width, final int height, final int top, final int bottom, final int itemHeight)
    {
        this.width = width;
        this.top = top;
        this.itemHeight = itemHeight;
    }

    public void method_25323(final int width, final int height, final int top, final int bottom)
    {
        this.width = width;
        this.top = top;
    }

    protected void method_25339()
    {
        this.children.clear();
    }

    protected int method_25321(final E entry)
    {
        this.children.add(entry);

        return this.children.size() - 1;
    }

    public void method_25313(final E entry)
    {
        this.selected = entry;
    }

    public E method_25334()
    {
        return this.selected;
    }

    public int method_25322()
    {
        return 220;
    }

    protected int method_25329()
    {
        return (this.width / 2) + 124;
    }

    public E method_25336()
    {
        return this.focused;
    }

    @Override
    public class_364 method_25399()
    {
        return this.focused;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void method_25395(final class_364 focused)
    {
        this.focused = (E)focused;
    }

    @Override
    public List<E> method_25396()
    {
        return this.children;
    }

    @Override
    public boolean method_25402(final double mouseX, final double mouseY, final int button)
    {
        // Picks the entry by height alone and ignores x, the button and scrolling, unlike
        // Minecraft, which also needs the click within the row's width.
        final int index = (int)Math.floor((mouseY - this.top - 4) / this.itemHeight);

        if((index < 0) || (index >= this.children.size()) || !this.children.get(index).method_25402(mouseX, mouseY, button))
        {
            return false;
        }

        this.method_25395(this.children.get(index));

        return true;
    }

    @Override
    public void method_25394(final class_332 context, final int mouseX, final int mouseY, final float delta)
    {
        final int x = (this.width / 2) - (this.method_25322() / 2) + 2;

        for(int index = 0; index < this.children.size(); index++)
        {
            // Always passes false for hovered, unlike Minecraft, which passes true for the entry
            // under the mouse.
            this.children.get(index).method_25343(context, index, this.top + 4 + (index * this.itemHeight), x, this.method_25322() - 4, this.itemHeight - 4, mouseX, mouseY, false, delta);
        }
    }

    public abstract static class class_351<E extends class_351<E>> implements class_364
    {
        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta);
    }
}
