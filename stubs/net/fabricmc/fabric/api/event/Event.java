package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for Fabric API's Event (Fabric API is not served here): the listeners registered to
 * it, which the host runs with invoke.
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * Fabric's Event exposes invoker() instead of this method.
     */
    public void invoke(Consumer<T> call) {
        listeners.forEach(call);
    }
}
