/*
 * On a receiver's first event, scans its annotated methods with the receiver as their target, then
 * passes every event to it.
 */
package com.talvinix.vvsdk.event;

class ReceiverVisitor implements BaseReceiver.Visitor<BaseReceiver> {
    final EventPublisher publisher;
    ReceiverVisitor(EventPublisher publisher){
        this.publisher = publisher;
    }
    @Override
    public void visit(BaseReceiver target, int event, Object... args) {
        if (!target.hasScaned()){
            target.scanSubscriber(target);
        }

        target.handle(event, args);
    }
}
