package com.belvitec.eyes.holder;

/**
 * Posted when protection is turned on; the mode pages play their animation. It carries no state.
 */
public class AnimPlayEvent {
}
