package com.ixvifen.builder.common;

/**
 * Tests single items.
 *
 * @param <DataType> Generic data type argument
 */
public interface Predicate<DataType> {

    /**
     * @param item item to test
     * @return if item passes specific test
     */
    public boolean test(DataType item);

}
