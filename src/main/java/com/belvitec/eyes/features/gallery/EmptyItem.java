/*
 * Stateless marker that GalleryAdapter passes as a notifyItemChanged payload.
 */
package com.belvitec.eyes.features.gallery;

public class EmptyItem {
}
