/*
 * Holds no data, so an instance tells nothing beyond its class.
 */
package com.belvitec.eyes.holder;

public class LayerConfigEvent {
}
