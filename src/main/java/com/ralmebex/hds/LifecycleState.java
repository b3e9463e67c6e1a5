/*
 * Six lifecycle stages, declared in order from New through Terminated.
 */
package com.ralmebex.hds;

/**
 * Lifecycle states.
 */
public enum LifecycleState {
    New,
    Initialising,
    Active,
    Reset,
    Closing,
    Terminated

}
