package net.minecraft;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/**
 * Stand-in for Minecraft's NbtElement (class_2520): one tag of the NBT format. Its value is kept as
 * an adventure-nbt tag, which does the format's binary work.
 */
@FunctionalInterface
public interface class_2520
{
    /**
     * Returns this element as an adventure-nbt tag.
     *
     * @return the tag
     */
    BinaryTag toTag();

    /**
     * Returns an adventure-nbt tag as an element; compounds and lists become a {@link class_2487}
     * and a {@link class_2499}, so that they can be changed.
     *
     * @param tag the tag
     * @return the element
     */
    static class_2520 of(final BinaryTag tag)
    {
        if(tag instanceof CompoundBinaryTag compoundTag)
        {
            final class_2487 compound = new class_2487();

            compoundTag.forEach(entry -> compound.method_10566(entry.getKey(), class_2520.of(entry.getValue())));

            return compound;
        }

        if(tag instanceof ListBinaryTag listTag)
        {
            final class_2499 list = new class_2499();

            listTag.forEach(element -> list.add(class_2520.of(element)));

            return list;
        }

        return () -> tag;
    }
}
