package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Fabric API's FabricClientCommandSource (Fabric API is not served here): where a
 * client command's feedback goes; the host supplies it.
 */
@FunctionalInterface
public interface FabricClientCommandSource {
    /**
     * Fabric's source also offers sendError, getPlayer and more.
     */
    void sendFeedback(Component message);
}
