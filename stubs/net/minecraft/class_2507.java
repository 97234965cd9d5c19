package net.minecraft;

import java.io.File;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

/**
 * Stand-in for Minecraft's NbtIo (class_2507): reads and writes an uncompressed NBT file, handing
 * the binary format on to adventure-nbt.
 */
public class class_2507
{
    /**
     * Reads a compound from a file.
     *
     * @return the compound, or null when the file does not exist
     * @throws IOException when the file can't be read as NBT
     */
    public static class_2487 method_10633(final File file) throws IOException
    {
        if(!file.exists())
        {
            return null;
        }

        try
        {
            return (class_2487)class_2520.of(BinaryTagIO.unlimitedReader().read(file.toPath()));
        }
        catch(final IllegalArgumentException exception) // an unknown tag type
        {
            throw new IOException("Invalid NBT file " + file, exception);
        }
    }

    public static void method_10630(final class_2487 compound, final File file) throws IOException
    {
        BinaryTagIO.writer().write((CompoundBinaryTag)compound.toTag(), file.toPath());
    }
}
