/*
 * Search request for ad targets of one type, paged by limit and offset and optionally limited to a
 * country list.
 */
package com.ixvifen.builder.comm.msg;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TargetSearchRequest extends Request {

	@SerializedName("type")
	public Type type;
	@SerializedName("query")
	public String query;
	@SerializedName("limit")
	public int limit;
	@SerializedName("offset")
	public int offset;
	@SerializedName("countryList")
	public ArrayList<String> countryList;

	/**
	 * Marked transient, so Gson leaves it out of the request body; it travels only with the Java
	 * object.
	 */
	public transient boolean clear;

	/**
	 * Each constant serializes under the same lowercase name.
	 */
	public enum Type {
		@SerializedName("adlocale")
		adlocale,
		@SerializedName("adcountry")
		adcountry,
		@SerializedName("adcity")
		adcity;
	}

	public TargetSearchRequest(Type type, String query, int limit, int offset, ArrayList<String> countries) {
		this.type = type;
		this.query = query;
		this.limit = limit;
		this.offset = offset;
		// The list passed in is stored as given, not copied.
		this.countryList = countries;
	}

}
