package net.minecraft;

import java.util.ArrayList;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

/**
 * Stand-in for Minecraft's NbtList (class_2499): a list of NBT elements.
 */
public class class_2499 extends ArrayList<class_2520> implements class_2520
{
    /**
     * Returns the compound at an index, or an empty compound when there is none.
     *
     * @param index the index
     * @return the compound
     */
    public class_2487 method_10602(final int index)
    {
        return ((index >= 0) && (index < this.size()) && (this.get(index) instanceof class_2487 compound)) ? compound : new class_2487();
    }

    @Override
    public BinaryTag toTag()
    {
        return ListBinaryTag.from(this.stream().map(class_2520::toTag).toList());
    }
}
