// Stand-in for Architectury's Event: listeners of type T, called in order through the invoker.
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);
}
