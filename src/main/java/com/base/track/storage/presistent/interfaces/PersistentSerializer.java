package com.base.track.storage.presistent.interfaces;

/**
 * Turns a stored value into the string kept in preferences and back.
 */
public interface PersistentSerializer<T> {
    T create();

    String save(T item);

    T load(String value);
}
