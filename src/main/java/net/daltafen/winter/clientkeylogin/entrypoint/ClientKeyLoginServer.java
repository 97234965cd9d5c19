/*
 * Server side of the key login. At the start of each login query it sends 256 fresh random bytes
 * on the setup channel and remembers them per login handler. The response handler takes them back
 * out and checks the client's RSA signature over them against the public key the client sent. On
 * success it builds a profile whose UUID derives from that key. Clients that don't understand the
 * query are refused or, when Mojang accounts are allowed, checked with the session service
 * instead. Both paths apply the duplicate-online and remembered-name rules from ServerConfig and
 * UserRegistry before the login continues.
 */
package net.daltafen.winter.clientkeylogin.entrypoint;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;

import java.net.InetSocketAddress;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.ServerConfig;
import net.daltafen.winter.clientkeylogin.SharedConstants;
import net.daltafen.winter.clientkeylogin.UserRegistry;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/**
 * Dedicated server entrypoint of the mod.
 *
 * @see net.fabricmc.api.DedicatedServerModInitializer
 */
public class ClientKeyLoginServer implements DedicatedServerModInitializer
{
    /**
     * One SecureRandom shared by all logins provides the challenge bytes.
     */
    private final static SecureRandom random = new SecureRandom();

    // data each connecting client has been asked to sign, per login handler
    private final static Map<class_3248, byte[]> pendingData = Collections.synchronizedMap(new WeakHashMap<>());

    // server id passed to the Mojang session check
    public static String lastServerId;

    /**
     * Runs the mod initializer on the server environment.
     */
    @Override
    public void onInitializeServer()
    {
        // Touching the config here writes the defaults file at startup rather than on the first
        // login.
        ServerConfig.getInstance(); // may create config file

        ServerLoginConnectionEvents.QUERY_START.register(this::askClientForAuth);

        ServerLoginNetworking.registerGlobalReceiver(SharedConstants.SETUP_CHANNEL, (server, handler, understood, buf, synchronizer, responseSender) ->
        {
            // remove rather than get, so each stored challenge can be checked only once. The
            // WeakHashMap also lets an entry go once its handler is no longer reachable.
            final byte[] dataToSign = pendingData.remove(handler);

            // if the server has Mojang accounts disabled AND the client doesn't understand the packet, disconnect them.

            if(!understood && !ServerConfig.getInstance().getAllowMojang())
            {
                handler.method_14380(class_2561.method_43470("please install client key login"));

                return;
            }

            // if the client doesn't understand the packet but mojang accounts are enabled...

            if(!understood)
            {
                assert handler.field_14160 != null;

                // On success, tryAuthlibAuth replaces the handler's profile with the one the
                // session service returned, so the checks below use that verified name and id.
                if(!this.tryAuthlibAuth(server, handler, handler.field_14160))
                {
                    return;
                }

                if(isAlreadyOnline(server, handler.field_14160.getName()) && !ServerConfig.getInstance().getAllowDuplicate())
                {
                    handler.method_14380(class_2561.method_43470("someone with your username but a non-Mojang account is already online"));

                    return;
                }

                if(ServerConfig.getInstance().getRememberOffline() && isNotAsRemembered(handler.field_14160.getName(), handler.field_14160.getId()))
                {
                    handler.method_14380(class_2561.method_43470("someone with your username but a non-Mojang account has been here before"));

                    return;
                }

                // Mojang accounts are recorded whether or not remembering is on. If remembering is
                // later turned on, a key login under such a name with a different id fails
                // isNotAsRemembered.
                UserRegistry.getInstance().put(handler.field_14160.getId(), handler.field_14160.getName());

                return;
            }

            // verify the client's returned signature

            if(dataToSign == null)
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.failedVerification"));

                return;
            }

            // These reads must follow the client's write order: public key, signature, then the
            // four identity strings.
            final PublicKey publicKey = buf.method_44119();
            final byte[] signature = buf.method_10795();

            final boolean isCorrect;

            try
            {
                final Signature verifier = Signature.getInstance("SHA1withRSA");

                verifier.initVerify(publicKey);
                verifier.update(dataToSign);

                // A well-formed but wrong signature gives false here; signature bytes that can't
                // be processed raise SignatureException instead.
                isCorrect = verifier.verify(signature);
            }
            catch(final NoSuchAlgorithmException exception)
            {
                // this should, like, never happen tbh
                throw new RuntimeException(exception);
            }
            catch(final SignatureException exception)
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.invalidSignature"));

                return;
            }
            catch(final InvalidKeyException exception)
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.invalidPublicKey"));

                return;
            }

            // if the client sent bogus information instead of a valid signature...

            if(!isCorrect)
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.failedVerification"));

                return;
            }

            // else, the client sent a valid signature!

            final String username = buf.method_19772();
            final String skinUrl = buf.method_19772();
            final Identity.SkinModel skinModel = Identity.SkinModel.fromInternalName(buf.method_19772()); // a bad skin model will default to CLASSIC
            final String capeUrl = buf.method_19772();

            // Only the public key is known, and toGameProfile uses just that key's encoding to
            // derive the UUID with UUID.nameUUIDFromBytes. The same key therefore always gets the
            // same id, whatever name is sent.
            final Identity identity = new Identity(new KeyPair(publicKey, null), username, skinUrl, skinModel, capeUrl);
            final GameProfile profile = identity.toGameProfile(); // this profile is not 'complete', it doesn't have signed properties, etc...

            // The duplicate and remembered checks run before the name rule, and the registry is
            // only updated after all three pass.
            if(!ServerConfig.getInstance().getAllowDuplicate() && isAlreadyOnline(server, profile.getName()))
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.duplicateOnline"));

                return;
            }

            if(ServerConfig.getInstance().getRememberOffline() && isNotAsRemembered(profile.getName(), profile.getId()))
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.duplicateRemembered"));

                return;
            }

            // Example: "Steve_01" matches, while "Ste ve" with its space, or any name of 17 or
            // more characters, fails and is refused when illegal characters are disallowed.
            if(!ServerConfig.getInstance().getAllowIllegal() && !profile.getName().matches("[a-zA-Z0-9_]{1,16}"))
            {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.usernameIllegal"));

                return;
            }

            // Stored only after every check above passed, so a refused client never claims a name
            // in the registry.
            if(ServerConfig.getInstance().getRememberOffline())
            {
                UserRegistry.getInstance().put(profile.getId(), profile.getName());
            }

            handler.field_14160 = profile; // set the server profile GameProfile
        });
    }

    /**
     * Registered for QUERY_START. The challenge is stored before the packet is sent, so it is in
     * place when the reply arrives.
     */
    private void askClientForAuth(final class_3248 serverLoginNetworkHandler, final MinecraftServer minecraftServer, final PacketSender packetSender, final ServerLoginNetworking.LoginSynchronizer loginSynchronizer)
    {
        SharedConstants.LOGGER.info("sending random data to client to be signed");

        final class_2540 buf = PacketByteBufs.create();

        final byte[] dataToSign = new byte[256];

        random.nextBytes(dataToSign);

        pendingData.put(serverLoginNetworkHandler, dataToSign);

        buf.method_10813(dataToSign);

        packetSender.sendPacket(SharedConstants.SETUP_CHANNEL, buf);
    }

    /**
     * Asks the session service, through the server's method_3844, whether this profile joined with
     * lastServerId from the connection's address. A service outage and an unverified session
     * disconnect with different messages, and both return false so the caller stops.
     */
    private boolean tryAuthlibAuth(final MinecraftServer server, final class_3248 handler, final GameProfile profile)
    {
        final GameProfile result;

        try
        {
            result = server.method_3844().hasJoinedServer(profile, ClientKeyLoginServer.lastServerId, ((InetSocketAddress)handler.field_14158.method_10755()).getAddress());
        }
        catch(final AuthenticationUnavailableException exception)
        {
            handler.method_14380(class_2561.method_43471("multiplayer.disconnect.authservers_down"));

            return false;
        }

        if(result != null)
        {
            handler.field_14160 = result;

            SharedConstants.LOGGER.info("authed mojang user '{}' with uuid {}", handler.field_14160.getName(), handler.field_14160.getId());

            return true;
        }

        handler.method_14380(class_2561.method_43471("multiplayer.disconnect.unverified_username"));

        SharedConstants.LOGGER.warn("user '{}' tried to join with no key and invalid mojang session!", profile.getName());

        return false;
    }

    private boolean isAlreadyOnline(final MinecraftServer server, final String username)
    {
        // Matches names against method_3858's array by exact, case-sensitive String equality.
        return Arrays.asList(server.method_3858()).contains(username);
    }

    /**
     * True only when the name is remembered under a different id; an unknown name, or the same id,
     * passes.
     */
    private boolean isNotAsRemembered(final String username, final UUID id)
    {
        final UUID rememberedId = UserRegistry.getInstance().getIdByName(username);

        if((rememberedId != null) && !rememberedId.equals(id))
        {
            SharedConstants.LOGGER.warn("user tried to join as '{}' but their id ({}) didn't match remembered ({})", username, id, rememberedId);

            return true;
        }

        return false;
    }
}
