/*
 * Stand-in for the ASIO host library (JAsioHost), which no registry serves. See README.
 */
package com.synthbot.jasiohost;

public enum AsioDriverState {
    LOADED, INITIALIZED, PREPARED, RUNNING
}
