/*
 * Delivers one event's arguments to a single subscriber handler.
 */
package com.talvinix.vvsdk.event;

public interface IEventDispatcher {
    void dispatch(Object... args);
}
