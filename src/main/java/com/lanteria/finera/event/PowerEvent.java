/*
 * Wraps one int power value, set at construction, in a public field.
 */
package com.lanteria.finera.event;

public class PowerEvent {
    public int power;

    public PowerEvent(int power) {
        this.power = power;
    }
}
