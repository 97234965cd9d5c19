package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, run on both sides.
 */
@FunctionalInterface
public interface ModInitializer
{
    void onInitialize();
}
