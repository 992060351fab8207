/*
 * Sends an event, identified by an int code, with any arguments.
 */
package com.talvinix.vvsdk.event;

public interface IEventPublisher {
    void publish(int event, Object... args);
}
