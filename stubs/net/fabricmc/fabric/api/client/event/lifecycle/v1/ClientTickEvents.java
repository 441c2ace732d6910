package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Stand-in for Fabric API's ClientTickEvents (Fabric API is not served here): the host runs
 * END_CLIENT_TICK at the end of each client tick.
 */
public final class ClientTickEvents {
    /**
     * Only the end-of-tick event is declared; Fabric also has START_CLIENT_TICK.
     */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
