/*
 * Holds the three strings given to the constructor, stored unchanged in public fields.
 */
package com.lanteria.finera.event;

public class HistoryEndEvent {
    public String algo_id;
    public String feature_id;
    public String status;

    public HistoryEndEvent(String algo_id, String feature_id, String status) {
        this.algo_id = algo_id;
        this.feature_id = feature_id;
        this.status = status;
    }
}
