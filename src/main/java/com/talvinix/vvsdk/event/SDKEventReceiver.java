package com.talvinix.vvsdk.event;

/**
 * Receiver of the SDK's events (init, login, pay, logout, exit) for the game side.
 */
public abstract class SDKEventReceiver extends BaseReceiver {
}
