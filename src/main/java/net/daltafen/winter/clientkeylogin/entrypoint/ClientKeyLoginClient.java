/*
 * Client side of the key login. It keeps the saved identities and the active one in static fields,
 * which are loaded from the identity file at startup and written back by saveIdentities. When a
 * server sends bytes on the setup channel, the receiver signs them with the active identity's
 * private key. It replies with the public key, the signature and the identity's name, skin and
 * cape data. With no active identity it refuses the login and offers to open the identity manager.
 */
package net.daltafen.winter.clientkeylogin.entrypoint;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.daltafen.winter.clientkeylogin.Identity;
import net.daltafen.winter.clientkeylogin.SharedConstants;
import net.daltafen.winter.clientkeylogin.gui.IdentityManagerScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;
import net.minecraft.class_410;
import net.minecraft.class_500;

public class ClientKeyLoginClient implements ClientModInitializer
{
    private static List<Identity> identities;
    private static Identity activeIdentity;

    /**
     * Returns the live list, not a copy; a caller that changes it must call saveIdentities to keep
     * the change.
     */
    public static List<Identity> getIdentities()
    {
        return identities;
    }

    public static Identity getActiveIdentity()
    {
        return activeIdentity;
    }

    /**
     * Changes memory only; the choice outlasts a restart only after saveIdentities.
     */
    public static void setActiveIdentity(final Identity identity)
    {
        activeIdentity = identity;
    }

    public static void saveIdentities()
    {
        try
        {
            // writeFile records the active identity as its index in the list, so the active
            // identity must be an element of identities to be stored.
            Identity.writeFile(identities, activeIdentity, new File(class_310.method_1551().field_1697, SharedConstants.IDENTITY_FILE));
        }
        catch(final IOException exception)
        {
            class_310.method_1551().method_1566().method_1999(new class_370(class_370.class_371.field_36445, class_2561.method_43471("client-key-login.saveFailed"), class_2561.method_43470(exception.getLocalizedMessage())));
        }
    }

    public static void loadIdentities()
    {
        try
        {
            final Identity.IdentityFile identityFile = Identity.loadFile(new File(class_310.method_1551().field_1697, SharedConstants.IDENTITY_FILE));

            identities = identityFile.identities();
            activeIdentity = identityFile.activeIdentity();
        }
        catch(final FileNotFoundException ignored)
        {
            // loadFile throws FileNotFoundException when no file can be read, so a first run
            // starts with an empty list and writes an empty file at once.
            identities = Lists.newArrayList();
            activeIdentity = null;

            saveIdentities();
        }
        catch(final IOException exception)
        {
            // Any other read error leaves both fields as they were, which is null at startup, and
            // only shows a toast.
            class_310.method_1551().method_1566().method_1999(new class_370(class_370.class_371.field_36445, class_2561.method_43471("client-key-login.loadFailed"), class_2561.method_43470(exception.getLocalizedMessage())));
        }
    }

    @Override
    public void onInitializeClient()
    {
        loadIdentities();

        ClientLoginNetworking.registerGlobalReceiver(SharedConstants.SETUP_CHANNEL, (client, handler, buf, listenerAdder) ->
        {
            // if the client does not have an identity, disconnect

            if(activeIdentity == null)
            {
                handler.field_3707.method_10747(class_2561.method_43471("client-key-login.disconnect.noIdentity"));

                // The screen change is posted through client.execute. In the confirm screen's
                // callback, true opens the identity manager over a new server list screen, and
                // false shows the server list alone.
                client.execute(() ->
                        client.method_1507(new class_410(confirmedAction ->
                        {
                            if(confirmedAction)
                            {
                                client.method_1507(new IdentityManagerScreen(new class_500(null)));
                            }
                            else
                            {
                                client.method_1507(new class_500(null));
                            }
                        }, class_2561.method_43471("client-key-login.disconnect.noIdentity"), class_2561.method_43471("client-key-login.disconnect.noIdentity.question"))));

                return CompletableFuture.completedFuture(null);
            }

            // else, sign the server's data, then send identity info

            SharedConstants.LOGGER.info("received data to sign from server, sending response");

            final byte[] dataToSign = buf.method_10795();

            final class_2540 responseBuf = PacketByteBufs.create();

            // The write order is public key, signature, username, skin URL, skin model name, then
            // cape URL. It must match the order in which the server reads them.
            responseBuf.method_44114(activeIdentity.getKeyPair().getPublic());

            try
            {
                // SHA1withRSA must match the algorithm the server verifies with; any signing
                // failure is thrown unchecked instead of being answered.
                final Signature signer = Signature.getInstance("SHA1withRSA");

                signer.initSign(activeIdentity.getKeyPair().getPrivate());
                signer.update(dataToSign);

                final byte[] signature = signer.sign();

                responseBuf.method_10813(signature);
            }
            catch(final NoSuchAlgorithmException | SignatureException | InvalidKeyException exception)
            {
                throw new RuntimeException(exception);
            }

            responseBuf.method_10814(activeIdentity.username);
            responseBuf.method_10814(activeIdentity.skinUrl);
            responseBuf.method_10814(activeIdentity.skinModel.getInternalName());
            responseBuf.method_10814(activeIdentity.capeUrl);

            return CompletableFuture.completedFuture(responseBuf);
        });
    }
}
