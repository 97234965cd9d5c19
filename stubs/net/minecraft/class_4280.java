package net.minecraft;

/**
 * Stand-in for Minecraft's AlwaysSelectedEntryListWidget (class_4280): an entry list whose entries
 * can be narrated.
 */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_350<E>
{
    public class_4280(final class_310 client, final int width, final int height, final int top, final int bottom, final int itemHeight)
    {
        super(client, width, height, top, bottom, itemHeight);
    }

    public abstract static class class_4281<E extends class_4281<E>> extends class_350.class_351<E>
    {
        public abstract class_2561 method_37006();
    }
}
