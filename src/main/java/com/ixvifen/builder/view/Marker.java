/*
 * Generic interface with no methods; implementing it adds no behaviour.
 */
package com.ixvifen.builder.view;

public interface Marker<T> {
}
