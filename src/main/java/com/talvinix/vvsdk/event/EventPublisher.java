/*
 * Singleton that sends an event id and its arguments to every live receiver, using ReceiverVisitor
 * to scan and dispatch each one.
 */
package com.talvinix.vvsdk.event;

public class EventPublisher implements IEventPublisher {
    private static EventPublisher instance = new EventPublisher();

    public static EventPublisher instance() {
        return instance;
    }

    private BaseReceiver.Visitor<BaseReceiver> mVisitor = new ReceiverVisitor(this);

    @Override
    public void publish(int event, Object... args) {
        BaseReceiver.accept(mVisitor, event, args);
    }
}
