package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Mod Menu's ConfigScreenFactory (Mod Menu is not served here): makes a mod's
 * settings screen over Mod Menu's own screen.
 */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
