package net.minecraft;

import java.io.File;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the client's run directory, its current
 * screen, toasts and skins. Nothing is drawn; tasks run at once on the calling thread.
 */
public class class_310
{
    // the scaled size of an 854x480 window at GUI scale 2
    private static final int SCREEN_WIDTH = 427;
    private static final int SCREEN_HEIGHT = 240;

    private static class_310 instance;

    public final File field_1697;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;

    private final class_374 toastManager = new class_374();
    private final class_1071 skinProvider = new class_1071();

    /**
     * Makes the client, which then is the one {@link #method_1551()} gives.
     *
     * @param runDirectory the game folder
     */
    public class_310(final File runDirectory)
    {
        this.field_1697 = runDirectory;

        instance = this;
    }

    public static class_310 method_1551()
    {
        return instance;
    }

    /**
     * Shows a screen, initialized at the window's size.
     *
     * @param screen the screen, or null for none
     */
    public void method_1507(final class_437 screen)
    {
        // Null leaves no screen here; Minecraft opens the title screen when no world is loaded.
        this.field_1755 = screen;

        if(screen != null)
        {
            screen.method_25423(this, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    public class_374 method_1566()
    {
        return this.toastManager;
    }

    public class_1071 method_1582()
    {
        return this.skinProvider;
    }

    public void execute(final Runnable task)
    {
        task.run();
    }
}
