package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's Font (Minecraft is not served here): nothing is drawn.
 */
public class Font {
}
