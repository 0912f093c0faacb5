package com.mediatek.iot.data;

/**
 * The public interface and entry point for all Data that receive and parse.
 *
 * @see DataParser
 */
public abstract class BaseData {
}
