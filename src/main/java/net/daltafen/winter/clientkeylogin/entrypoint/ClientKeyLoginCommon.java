/*
 * Runs a challenge-response check at server login: when the login query phase starts, the server
 * sends each connecting handler 256 random bytes on the setup channel and records them per
 * handler. The client's reply must carry a public key and an RSA signature over those bytes. Only
 * if the signature verifies does the server read the player's name, skin and cape details and
 * store an Identity-derived game profile on the handler.
 */
package net.daltafen.winter.clientkeylogin.entrypoint;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.SharedConstants;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3248;
import net.minecraft.server.MinecraftServer;

/**
 * this common entrypoint is run on both the client and the server
 */
public class ClientKeyLoginCommon implements ModInitializer {
    private static final SecureRandom random = new SecureRandom();
    /**
     * Keyed by login handler; weak keys let entries for handlers no longer referenced elsewhere be
     * reclaimed, and the synchronized wrapper covers puts and removes arriving from separate
     * logins.
     */
    private static final Map<class_3248, byte[]> pendingChallenges = Collections.synchronizedMap(new WeakHashMap<>());

    @Override
    public void onInitialize() {
        ServerLoginConnectionEvents.QUERY_START.register(this::askClientForAuth);
        ServerLoginNetworking.registerGlobalReceiver(SharedConstants.SETUP_CHANNEL, (server, handler, understood, buf, synchronizer, responseSender) -> {
            // Removing first consumes the challenge on every reply, whatever the outcome, so a
            // second reply on the same handler finds null and fails verification.
            byte[] dataToSign = pendingChallenges.remove(handler);
            if (!understood) {
                handler.method_14380(class_2561.method_43470("please install client key login"));
                return;
            }

            if (dataToSign == null) {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.failedVerification"));
                return;
            }

            // Reads must follow the packet's write order: key, signature, then four strings.
            PublicKey publicKey = buf.method_44119();
            byte[] signature = buf.method_10795();
            boolean isCorrect;
            try {
                // The signature must cover exactly the stored challenge bytes, so a signature made
                // over any other data fails the check.
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(publicKey);
                verifier.update(dataToSign);
                isCorrect = verifier.verify(signature);
            } catch (NoSuchAlgorithmException e) {
                // A missing algorithm is an environment fault rather than a bad client, so it is
                // thrown instead of ending this one login.
                throw new RuntimeException(e);
            } catch (SignatureException e) {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.invalidSignature"));
                return;
            } catch (InvalidKeyException e) {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.invalidPublicKey"));
                return;
            }

            if (!isCorrect) {
                handler.method_14380(class_2561.method_43471("client-key-login.disconnect.failedVerification"));
                return;
            }

            // The profile fields are read only after verification succeeds.
            String username = buf.method_19772();
            String skinUrl = buf.method_19772();
            Identity.SkinModel skinModel = Identity.SkinModel.fromInternalName(buf.method_19772());
            String capeUrl = buf.method_19772();
            // Only the public half is known here, so the private key is null.
            Identity identity = new Identity(new KeyPair(publicKey, null), username, skinUrl, skinModel, capeUrl);
            // set game profile
            handler.field_14160 = identity.toGameProfile();
        });
    }

    private void askClientForAuth(
            class_3248 serverLoginNetworkHandler, MinecraftServer minecraftServer,
            PacketSender packetSender, ServerLoginNetworking.LoginSynchronizer loginSynchronizer) {
        SharedConstants.LOGGER.info("sending random data to client to be signed");
        // Fresh per login, so a signature captured from one login does not match another's
        // challenge.
        byte[] dataToSign = new byte[256];
        random.nextBytes(dataToSign);
        // Stored before sending so the reply handler can find it.
        pendingChallenges.put(serverLoginNetworkHandler, dataToSign);
        class_2540 buf = PacketByteBufs.create();
        buf.method_10813(dataToSign);
        packetSender.sendPacket(SharedConstants.SETUP_CHANNEL, buf);
    }
}
