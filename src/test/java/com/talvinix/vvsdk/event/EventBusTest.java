/*
 * Checks that EventPublisher delivers events to private @Subscribe methods of an SDKEventReceiver,
 * including a handler that takes no parameters while one argument is published. It also checks
 * that an event with no handler is skipped and that detach stops any further delivery.
 */
package com.talvinix.vvsdk.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void publishedEventsReachPrivateHandlers() {
        final List<String> calls = new ArrayList<>();
        SDKEventReceiver receiver = new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void onInit(String msg) {
                calls.add("init:" + msg);
            }

            // Published with one argument, like the pay result events.
            @Subscribe(event = {6, 13})
            private void onNoArgs() {
                calls.add("noArgs");
            }
        };
        try {
            EventPublisher.instance().publish(1, "appId");
            EventPublisher.instance().publish(6, "");
            EventPublisher.instance().publish(13, "logout");
            EventPublisher.instance().publish(7, "unhandled");
        } finally {
            // Detached in finally, so the publish after it must not reach onInit.
            receiver.detach();
        }
        EventPublisher.instance().publish(1, "after detach");

        assertEquals("[init:appId, noArgs, noArgs]", calls.toString());
    }
}
