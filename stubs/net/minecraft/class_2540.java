package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stand-in for Minecraft's PacketByteBuf (class_2540) over a netty {@link ByteBuf}: byte arrays and
 * strings carry a VarInt length, a public key its X.509 bytes.
 */
public class class_2540
{
    private final ByteBuf parent;

    public class_2540(final ByteBuf parent)
    {
        this.parent = parent;
    }

    public class_2540 method_10813(final byte[] array)
    {
        this.writeVarInt(array.length);
        this.parent.writeBytes(array);

        return this;
    }

    public byte[] method_10795()
    {
        final byte[] array = new byte[this.readVarInt()];

        this.parent.readBytes(array);

        return array;
    }

    public class_2540 method_10814(final String string)
    {
        return this.method_10813(string.getBytes(StandardCharsets.UTF_8));
    }

    public String method_19772()
    {
        return new String(this.method_10795(), StandardCharsets.UTF_8);
    }

    public class_2540 method_44114(final PublicKey publicKey)
    {
        return this.method_10813(publicKey.getEncoded());
    }

    /**
     * Reads an RSA public key from its X.509 bytes.
     *
     * @throws IllegalStateException when the bytes are no RSA public key
     */
    public PublicKey method_44119()
    {
        try
        {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(this.method_10795()));
        }
        catch(final GeneralSecurityException exception)
        {
            throw new IllegalStateException("Malformed public key bytes", exception);
        }
    }

    private void writeVarInt(int value)
    {
        while((value & ~0x7F) != 0)
        {
            this.parent.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }

        this.parent.writeByte(value);
    }

    private int readVarInt()
    {
        int value = 0;
        int shift = 0;
        byte current;

        // Unlike the game, which throws on a VarInt longer than 5 bytes, this loop reads any
        // length.
        do
        {
            current = this.parent.readByte();
            value |= (current & 0x7F) << shift;
            shift += 7;
        }
        while((current & 0x80) != 0);

        return value;
    }
}
