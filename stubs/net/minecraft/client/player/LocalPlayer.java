package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's LocalPlayer (Minecraft is not served here): chat is printed as
 * "[chat] text".
 */
public class LocalPlayer {
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
