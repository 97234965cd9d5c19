package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's ParentElement (class_4069): an element of elements, one of which may
 * have the focus.
 */
public interface class_4069 extends class_364
{
    List<? extends class_364> method_25396();

    class_364 method_25399();

    void method_25395(class_364 focused);

    /**
     * Gives the click to the first child that takes it, which then has the focus.
     */
    @Override
    default boolean method_25402(final double mouseX, final double mouseY, final int button)
    {
        for(final class_364 child : this.method_25396())
        {
            if(child.method_25402(mouseX, mouseY, button))
            {
                this.method_25395(child);

                return true;
            }
        }

        return false;
    }

    /**
     * Gives the key to the focused child.
     */
    @Override
    default boolean method_25404(final int keyCode, final int scanCode, final int modifiers)
    {
        return (this.method_25399() != null) && this.method_25399().method_25404(keyCode, scanCode, modifiers);
    }
}
