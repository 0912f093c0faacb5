/*
 * Declares the receiver of wristband frames. ConnectManager calls setConnectManager and then
 * register when a link becomes ready, and reset when the link is closed through colse. Between
 * those calls, each frame kind has its own method that takes the frame's fields as a list of
 * strings. Timed kinds also take a Unix timestamp.
 */
package com.lanteria.finera.interfaces;

import java.util.List;

/**
 * Takes the frames the wristband sends, stores them and posts their events.
 */
public interface IMessageManager {

    void setConnectManager(IConnectManager connectManager);

    void register();

    /**
     * ConnectManager calls this from colse, which ends the registration until the next ready link.
     */
    void reset();

    void setSyncing(boolean isSync);

    void power(List<String> list);

    void fotaVersion(List<String> list);

    void step(List<String> list, long unixTimestamp);

    void timelyStep(List<String> list, long unixTimestamp);

    void bp(List<String> list, long unixTimestamp);

    void realTimeBp(List<String> list, long unixTimestamp);

    void temperature(List<String> list, long unixTimestamp);

    void cycle(List<String> list, long unixTimestamp);

    void run(List<String> list, long unixTimestamp);

    void cycleLocus(List<String> list, long unixTimestamp);

    void runLocus(List<String> list, long unixTimestamp);

    void hrv(List<String> list, long unixTimestamp);

    void hr(List<String> list, long unixTimestamp);

    void sleep(List<String> list, long unixTimestamp);

    void remind(int[] value);

    void goal(List<String> list);

    void profileData(List<String> list);

    void mountainLocus(List<String> list, long unixTimestamp);

    void mountain(List<String> list, long unixTimestamp);

    void progressTotal(int algId_H, List<String> list);

    void response(List<String> list);

    void historyEnd(List<String> list);
}
