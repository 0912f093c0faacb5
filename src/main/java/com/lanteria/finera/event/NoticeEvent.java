/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.lanteria.finera.event;

public class NoticeEvent {
}
