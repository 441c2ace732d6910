package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Minecraft's Window (Minecraft is not served here): no real window, only the GLFW
 * key codes held down, which the host sets.
 */
public class Window {
    public final Set<Integer> keysDown = new HashSet<>();
}
