/*
 * Holds the settings sent with the bulk data: which filter types each feed type allows, the
 * accepted upload formats, and the time zones.
 */
package com.ixvifen.builder.model.bulk;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * represents Configurations on Bulks
 */
public class Configuration {
	/**
	 * Keys are feed types, and each value is the set of filter types allowed for that feed.
	 */
	public Map<BasicFeedType, Set<FilterTypes>> feedTypesFilters;
	public UploadFormats uploadFormats;
	public List<Timezone> timezones;

	public static class Timezone {
		public String tzName;
		public Integer tzOffset;
	}

	public static class UploadFormats {
		public List<String> video;
		public List<String> image;
	}
}
