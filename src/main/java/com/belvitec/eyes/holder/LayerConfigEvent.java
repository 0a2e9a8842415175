package com.belvitec.eyes.holder;

/**
 * Posted when the filter settings change; LayerService applies the stored ones. It carries no
 * state.
 */
public class LayerConfigEvent {
}
