/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.belvitec.eyes.holder;

public class AnimPlayEvent {
}
