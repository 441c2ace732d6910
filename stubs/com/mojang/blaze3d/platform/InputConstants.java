package com.mojang.blaze3d.platform;

/**
 * Stand-in for Minecraft's InputConstants (Minecraft is not served here): reads the stand-in
 * window's keys, not GLFW.
 */
public final class InputConstants {
    private InputConstants() {
    }

    public static boolean isKeyDown(Window window, int key) {
        return window.keysDown.contains(key);
    }
}
