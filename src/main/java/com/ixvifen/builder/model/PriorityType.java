/*
 * Three priority levels, declared from high to low, so the ordinal follows that order.
 */
package com.ixvifen.builder.model;

public enum PriorityType {
	high,
	medium,
	low;
}
