package com.ixvifen.builder.model;

import java.util.ArrayList;

/**
 * A named subclass gives the adapter a concrete class to return from getAdapterClass.
 */
public class PostTypeList extends ArrayList<PostType> {
}
