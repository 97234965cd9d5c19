package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/**
 * Stand-in for Minecraft's NbtCompound (class_2487): NBT elements by name. As in the game, a getter
 * gives a default value for a missing key or another type.
 */
public class class_2487 implements class_2520
{
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2520 method_10566(final String key, final class_2520 element)
    {
        return this.entries.put(key, element);
    }

    public void method_10567(final String key, final byte value)
    {
        this.putTag(key, ByteBinaryTag.byteBinaryTag(value));
    }

    public void method_10570(final String key, final byte[] value)
    {
        this.putTag(key, ByteArrayBinaryTag.byteArrayBinaryTag(value));
    }

    public void method_10582(final String key, final String value)
    {
        this.putTag(key, StringBinaryTag.stringBinaryTag(value));
    }

    /**
     * Puts a UUID as an array of 4 ints, most significant first.
     */
    public void method_25927(final String key, final UUID value)
    {
        final long most = value.getMostSignificantBits();
        final long least = value.getLeastSignificantBits();

        this.putTag(key, IntArrayBinaryTag.intArrayBinaryTag((int)(most >> 32), (int)most, (int)(least >> 32), (int)least));
    }

    public byte method_10571(final String key)
    {
        return (this.getTag(key) instanceof ByteBinaryTag tag) ? tag.value() : 0;
    }

    public byte[] method_10547(final String key)
    {
        return (this.getTag(key) instanceof ByteArrayBinaryTag tag) ? tag.value() : new byte[0];
    }

    public String method_10558(final String key)
    {
        return (this.getTag(key) instanceof StringBinaryTag tag) ? tag.value() : "";
    }

    /**
     * Returns the UUID stored as an array of 4 ints.
     *
     * @throws IllegalArgumentException when the value is not an array of 4 ints
     */
    public UUID method_25926(final String key)
    {
        if(!(this.getTag(key) instanceof IntArrayBinaryTag tag) || (tag.size() != 4))
        {
            throw new IllegalArgumentException("Could not read UUID '" + key + "': expected an array of 4 ints");
        }

        final int[] ints = tag.value();

        return new UUID(((long)ints[0] << 32) | (ints[1] & 0xFFFFFFFFL), ((long)ints[2] << 32) | (ints[3] & 0xFFFFFFFFL));
    }

    /**
     * Returns the list under a key when it holds elements of the given type (or none), else a new
     * empty list.
     */
    public class_2499 method_10554(final String key, final int type)
    {
        if((this.entries.get(key) instanceof class_2499 list) && (list.isEmpty() || (list.get(0).toTag().type().id() == type)))
        {
            return list;
        }

        return new class_2499();
    }

    public boolean method_10573(final String key, final int type)
    {
        final BinaryTag tag = this.getTag(key);

        // The game's NbtCompound also counts type 99 as a match for any numeric tag; this stub
        // does not.
        return (tag != null) && (tag.type().id() == type);
    }

    @Override
    public BinaryTag toTag()
    {
        final CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();

        this.entries.forEach((key, element) -> builder.put(key, element.toTag()));

        return builder.build();
    }

    private void putTag(final String key, final BinaryTag tag)
    {
        this.entries.put(key, () -> tag);
    }

    private BinaryTag getTag(final String key)
    {
        final class_2520 element = this.entries.get(key);

        return (element == null) ? null : element.toTag();
    }
}
