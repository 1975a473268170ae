/*
 * Contract for running an iperf test against a server address with an option string.
 */
package com.example.StarVictory.services;

public interface INetTestService {
    void testIperf(String serverAddress, String options);
}
