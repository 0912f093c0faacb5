/*
 * Pairs an order string, stored upper-cased, with a status string stored unchanged.
 */
package com.lanteria.finera.event;

public class ResponseEvent {
    public String order;
    public String status;

    public ResponseEvent(String order, String status) {
        // toUpperCase uses the default locale and throws NullPointerException when order is null.
        this.order = order.toUpperCase();
        this.status = status;
    }
}
