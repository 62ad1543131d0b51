/*
 * Final class with no members.
 */
package com.ixvifen.builder;

public final class BuilderConstants {
}
