/*
 * Stand-in for the ASIO host library (JAsioHost), which no registry serves. See README.
 */
package com.synthbot.jasiohost;

import java.util.Set;

/**
 * What a driver calls back: a buffer switch per period while running, and a reset request.
 */
public interface AsioDriverListener {

    void bufferSwitch(long systemTime, long samplePosition, Set<AsioChannel> activeChannels);

    void resetRequest();
}
