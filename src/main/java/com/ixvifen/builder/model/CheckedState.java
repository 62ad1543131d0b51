/*
 * Three check states, adding halfChecked to checked and unchecked.
 */
package com.ixvifen.builder.model;

public enum CheckedState {
    checked,
    unchecked,
    halfChecked;
}
