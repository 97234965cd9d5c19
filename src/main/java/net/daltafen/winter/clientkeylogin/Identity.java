package net.daltafen.winter.clientkeylogin;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2561;

/**
 * Holds one login identity: an RSA key pair plus the profile fields sent to the server. The key
 * pair is the identity itself, and the public fields may be edited.
 */
public class Identity implements Cloneable
{
    /**
     * Represents the 2 possible skin models in Minecraft.
     */
    public enum SkinModel
    {
        /**
         * CLASSIC skin model is 4px-wide arms.
         */
        CLASSIC("classic"),

        /**
         * SLIM skin model is 3px-wide arms.
         */
        SLIM("slim");

        private final class_2561 name;
        private final String internalName;

        SkinModel(final String name)
        {
            this.name = class_2561.method_43471("client-key-login.skinModel." + name);
            this.internalName = name;
        }

        /**
         * Returns a {@link class_2561} of this skin model.
         *
         * @return this skin model's name
         */
        public class_2561 getName()
        {
            return this.name;
        }

        /**
         * Returns the internal name of this skin model
         *
         * @return this skin model's internal name
         */
        public String getInternalName()
        {
            return this.internalName;
        }

        /**
         * Returns a SkinModel from its internal name. Opposite of {@link SkinModel#getInternalName()}
         *
         * @param name the internal name
         * @return the SkinModel
         */
        public static SkinModel fromInternalName(final String name)
        {
            // Unknown or null names fall back to CLASSIC instead of failing, so a bad value from
            // the client or from disk still yields a model.
            return Arrays.stream(SkinModel.values()).filter(skinModel -> Objects.equals(skinModel.internalName, name)).findFirst().orElse(SkinModel.CLASSIC);
        }
    }

    /**
     * The public key fixes the profile UUID in toGameProfile, so swapping the pair turns this into
     * a different player.
     */
    private final KeyPair keyPair; // CANNOT BE MODIFIED!!!
    public String username;
    public String skinUrl;
    public SkinModel skinModel;
    public String capeUrl;

    /**
     * Constructs a new {@link Identity}.
     *
     * @param keyPair the {@link KeyPair}
     * @param username the username
     * @param skinUrl the skin URL
     * @param skinModel the {@link SkinModel}
     * @param capeUrl the cape URL
     */
    public Identity(final KeyPair keyPair, final String username, final String skinUrl, final SkinModel skinModel, final String capeUrl)
    {
        super();

        this.keyPair = keyPair;
        this.username = username;
        this.skinUrl = skinUrl;
        this.skinModel = skinModel;
        this.capeUrl = capeUrl;
    }

    /**
     * Constructs a new {@link Identity} from a given {@link class_2487}.
     *
     * @param compound the NBT compound
     * @return the new Identity
     */
    public static Identity fromNbt(final class_2487 compound)
    {
        final KeyFactory keyFactory;

        try
        {
            // The stored keys are RSA, and a missing RSA provider is treated as fatal rather than
            // as one bad entry.
            keyFactory = KeyFactory.getInstance("RSA");
        }
        catch(final NoSuchAlgorithmException exception)
        {
            throw new RuntimeException(exception);
        }

        try
        {
            // The public key is read as X.509 and the private key as PKCS#8, the encodings toNbt
            // writes. The skin model is looked up by ordinal in values(), so reordering the enum
            // changes the model of saved identities.
            return new Identity(new KeyPair(keyFactory.generatePublic(new X509EncodedKeySpec(compound.method_10547("public"))), keyFactory.generatePrivate(new PKCS8EncodedKeySpec(compound.method_10547("private")))), compound.method_10558("username"), compound.method_10558("skinUrl"), Arrays.stream(SkinModel.values()).toList().get(compound.method_10571("skinModel")), compound.method_10558("capeUrl"));
        }
        catch(final InvalidKeySpecException exception)
        {
            SharedConstants.LOGGER.error("invalid key spec in nbt file", exception);

            // A corrupt key yields null, so loadFile skips only this entry and keeps the rest.
            return null;
        }
    }

    /**
     * Returns a {@link class_2487} of this {@link Identity}.
     *
     * @return this as an NBT compound
     */
    public class_2487 toNbt()
    {
        final class_2487 compound = new class_2487();
        final byte[] publicKey = this.keyPair.getPublic().getEncoded();
        final byte[] privateKey = this.keyPair.getPrivate().getEncoded();

        compound.method_10570("public", publicKey);
        compound.method_10570("private", privateKey);
        compound.method_10582("username", this.username);
        compound.method_10582("skinUrl", this.skinUrl);
        // Stored by ordinal, with CLASSIC as 0 and SLIM as 1. New constants must be appended so
        // saved files keep their meaning.
        compound.method_10567("skinModel", (byte)this.skinModel.ordinal());
        compound.method_10582("capeUrl", this.capeUrl);

        return compound;
    }

    /**
     * Loads {@link Identity}s from a file.
     *
     * @param file the identity file
     * @return the Identities loaded from the file
     * @throws IOException generic IOException
     */
    public static IdentityFile loadFile(final File file) throws IOException
    {
        final List<Identity> identities = new ArrayList<>();

        final class_2487 rootCompound = class_2507.method_10633(file);

        // A null root is reported as FileNotFoundException, which the client treats as a first run
        // and answers by writing an empty file.
        if(rootCompound == null)
        {
            throw new FileNotFoundException(file.getPath());
        }

        final class_2499 identityListTag = rootCompound.method_10554("identities", 10);

        for(int i = 0; i < identityListTag.size(); i++)
        {
            final class_2487 identityTag = identityListTag.method_10602(i);

            final Identity identity = Identity.fromNbt(identityTag);

            if(identity != null)
            {
                identities.add(identity);
            }
        }

        // Out-of-range indices fall back to the first identity. This includes the -1 written when
        // the active identity was not in the list.
        byte activeIndex = rootCompound.method_10571("active");

        if((activeIndex >= identities.size()) || (activeIndex < 0))
        {
            activeIndex = 0;
        }

        // With no identities the active one is null, and the client login handler then refuses to
        // connect.
        final Identity activeIdentity = identities.isEmpty() ? null : identities.get(activeIndex);

        return new IdentityFile(identities, activeIdentity);
    }

    /**
     * Writes a list of {@link Identity}s to a file, along with the active identity
     *
     * @param identities the list of identities
     * @param active the active identity
     * @param file the file to write to
     * @throws IOException generic IOException
     */
    public static void writeFile(final List<Identity> identities, final Identity active, final File file) throws IOException
    {
        final class_2487 rootCompound = new class_2487();
        final class_2499 identityListTag = new class_2499();

        identities.forEach(identity -> identityListTag.add(identity.toNbt()));

        rootCompound.method_10566("identities", identityListTag);
        // Identity does not override equals, so indexOf matches only the same instance. A null
        // active identity, or one not in the list, is written as -1.
        rootCompound.method_10567("active", (byte)identities.indexOf(active));

        class_2507.method_10630(rootCompound, file);
    }

    /**
     * Returns a {@link GameProfile} of this {@link Identity}
     *
     * @return this Identity, as a GameProfile
     */
    public GameProfile toGameProfile()
    {
        // The UUID is a name-based (MD5) UUID of the encoded public key, so the same key always
        // gives the same UUID whatever the username.
        final GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(this.keyPair.getPublic().getEncoded()), this.username);

        final JsonObject textureDataObj = new JsonObject();
        final JsonObject texturesObj = new JsonObject();

        // skinUrl and capeUrl must not be null. Empty strings leave that texture out of the
        // property.
        if(!this.skinUrl.isEmpty())
        {
            final JsonObject skinObj = new JsonObject();
            skinObj.addProperty("url", this.skinUrl);

            final JsonObject metaObj = new JsonObject();
            metaObj.addProperty("model", this.skinModel.internalName);

            skinObj.add("metadata", metaObj);

            texturesObj.add("SKIN", skinObj);
        }

        if(!this.capeUrl.isEmpty())
        {
            final JsonObject capeObj = new JsonObject();
            capeObj.addProperty("url", this.capeUrl);

            texturesObj.add("CAPE", capeObj);
        }

        textureDataObj.add("textures", texturesObj);

        // The property is the Base64 of the JSON, e.g. of {"textures":{"CAPE":{"url":"..."}}} when
        // only a cape URL is set.
        final String textureProp = new String(Base64.getEncoder().encode(textureDataObj.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        profile.getProperties().put("textures", new Property("textures", textureProp));

        return profile;
    }

    /**
     * Creates a copy of this {@link Identity}.
     *
     * @return the new, cloned Identity
     */
    @Override
    public Identity clone()
    {
        try
        {
            // The copy is shallow and shares the same KeyPair object, which nothing here modifies.
            return (Identity)super.clone();
        }
        catch(CloneNotSupportedException exception)
        {
            // should something just go wrong, we'll throw a RuntimeException.
            // this should never happen, though, as this class
            // implements the Cloneable interface.

            throw new RuntimeException(exception);
        }
    }

    /**
     * Returns this {@link Identity}'s {@link KeyPair}.
     *
     * @return the KeyPair
     */
    public KeyPair getKeyPair()
    {
        return keyPair;
    }

    /**
     * Returns this {@link Identity}'s hashcode.
     *
     * @return the hashcode
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(this.keyPair, this.username, this.skinUrl, this.skinModel, this.capeUrl);
    }

    /**
     * Returns a {@link String} representation of this {@link Identity}.
     *
     * @return the String representation
     */
    @Override
    public String toString()
    {
        return "Identity[" + this.username + "]";
    }

    /**
     * Groups a list of {@link Identity}s and the active {@link Identity}.
     */
    public record IdentityFile(List<Identity> identities, Identity activeIdentity) {}
}
