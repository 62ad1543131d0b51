/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvifen.builder.model;

public class MediaBitmap
{
}
