// Stand-in for the Fabric loader's ModInitializer (stubs/: no registry here serves Fabric).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
