/*
 * Keeps a map from player UUIDs to usernames that persists across restarts; it is built on the
 * first getInstance call and filled from the registry NBT file. A lookup by id goes through the
 * map, while a lookup by name scans every entry. put keeps each name under at most one id and
 * overwrites the old name of a reused id. It rewrites the whole file after every change.
 */
package net.daltafen.winter.clientkeylogin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;

import org.jetbrains.annotations.Nullable;

public class UserRegistry
{
    private static UserRegistry instance;

    // maps uuids to usernames
    private final Map<UUID, String> registry;

    /**
     * A missing or unreadable file leaves the map empty rather than failing; the first put then
     * creates the file.
     */
    private UserRegistry()
    {
        super();

        this.registry = new HashMap<>();

        try
        {
            this.loadFile();
        }
        catch(final IOException exception)
        {
            SharedConstants.LOGGER.info("couldn't load user registry, using default (empty)");
        }
    }

    public static UserRegistry getInstance()
    {
        if(instance == null)
        {
            instance = new UserRegistry();
        }

        return instance;
    }

    private void loadFile() throws IOException
    {
        final class_2487 root = class_2507.method_10633(new File(SharedConstants.REGISTRY_FILE));

        // Requires a "registry" entry of tag type 9, whose elements are then read as type-10
        // compounds.
        if((root == null) || !root.method_10573("registry", 9))
        {
            throw new IOException("file is not a valid UserRegistry");
        }

        final class_2499 userList = root.method_10554("registry", 10);

        userList.forEach(element ->
        {
            final class_2487 compound = (class_2487)element;

            try
            {
                // An entry whose id can't be read is dropped, so one bad entry doesn't stop the
                // rest from loading.
                this.registry.put(compound.method_25926("id"), compound.method_10558("name"));
            }
            catch(final IllegalArgumentException ignored) // skip entries that can't be read
            {
            }
        });
    }

    private void saveFile() throws IOException
    {
        final class_2499 userList = new class_2499();

        this.registry.forEach((id, name) ->
        {
            final class_2487 compound = new class_2487();

            compound.method_10582("name", name);
            compound.method_25927("id", id);

            userList.add(compound);
        });

        final class_2487 root = new class_2487();

        root.method_10566("registry", userList);

        class_2507.method_10630(root, new File(SharedConstants.REGISTRY_FILE));
    }

    @Nullable
    public String getNameById(final UUID uuid)
    {
        return this.registry.get(uuid);
    }

    @Nullable
    public UUID getIdByName(final String name)
    {
        // Returns the first match in HashMap iteration order; put keeps names unique, but entries
        // loaded from the file can share a name.
        for(Map.Entry<UUID, String> entry : this.registry.entrySet())
        {
            if(Objects.equals(entry.getValue(), name))
            {
                return entry.getKey();
            }
        }

        return null;
    }

    public void put(final UUID id, final String name)
    {
        // Example: if "Alex" is stored under id A and put(B, "Alex") runs, A is removed first, so
        // "Alex" then maps only to B.
        final UUID offender = this.getIdByName(name);

        if(offender != null)
        {
            this.registry.remove(offender);
        }

        this.registry.put(id, name);

        // If the save fails, the change stays in memory only.
        try
        {
            this.saveFile();
        }
        catch(final IOException exception)
        {
            SharedConstants.LOGGER.warn("failed to save user registry!");
        }
    }
}
