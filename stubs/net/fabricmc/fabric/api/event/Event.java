package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for Fabric API's Event: listeners in the order they registered, called through one
 * invoker.
 */
public final class Event<T>
{
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /**
     * @param invokerFactory makes the invoker that calls all of the listeners it is given
     */
    public Event(final Function<List<T>, T> invokerFactory)
    {
        this.invoker = invokerFactory.apply(this.listeners);
    }

    public void register(final T listener)
    {
        this.listeners.add(listener);
    }

    public T invoker()
    {
        return this.invoker;
    }
}
