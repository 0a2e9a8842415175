/*
 * Marker type implemented by both gallery entry kinds, ads and images.
 */
package com.belvitec.eyes.model;

public interface Item {
}
