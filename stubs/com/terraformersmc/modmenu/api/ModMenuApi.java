package com.terraformersmc.modmenu.api;

/**
 * Stand-in for Mod Menu's ModMenuApi (Mod Menu is not served here): the type of a mod's "modmenu"
 * entrypoint.
 */
public interface ModMenuApi {
    /**
     * Abstract here, unlike Mod Menu's default method.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
