/*
 * Empty class: its instances carry no data, only their type.
 */
package com.ixvifen.builder.holder;

public class SyncMarker {
}
