package net.minecraft;

import java.net.SocketAddress;

/**
 * Stand-in for Minecraft's ClientConnection (class_2535): the link between a client and the server
 * in the same JVM. The first side to disconnect closes it for both.
 */
public class class_2535
{
    private final SocketAddress address;
    private class_2561 disconnectReason;

    public class_2535(final SocketAddress address)
    {
        this.address = address;
    }

    public void method_10747(final class_2561 reason)
    {
        if(this.disconnectReason == null)
        {
            this.disconnectReason = reason;
        }
    }

    public SocketAddress method_10755()
    {
        return this.address;
    }

    /**
     * Returns why the connection was closed.
     *
     * @return the reason, or null while it is open
     */
    public class_2561 getDisconnectReason()
    {
        return this.disconnectReason;
    }
}
