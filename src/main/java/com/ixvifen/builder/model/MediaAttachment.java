/*
 * Holds a media attachment's fields and picks which of several overlapping address fields to use.
 * equals compares all nine fields through a null-safe helper. getLink and getVideo each return the
 * first non-null, non-empty candidate from their own fallback order, or null when none qualifies.
 */
package com.ixvifen.builder.model;

public class MediaAttachment {
	public String image;
	public MediaType type;
	private String link;
	private String video;
	public String name;
	public String caption;
	public String description;
	private String url;
	private String source;

	/**
	 * Two nulls count as equal and exactly one null as unequal; otherwise the result is
	 * o1.equals(o2).
	 */
	private boolean equal(Object o1, Object o2) {
		if (o1 == null && o2 == null) { return true; }
		if ((o1 == null && o2 != null) || (o1 != null && o2 == null)) return false;
		return o1.equals(o2);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && (o instanceof MediaAttachment)) {
			MediaAttachment m = (MediaAttachment) o;
			result = true;
			result = result & equal(type, m.type);
			result = result & equal(link, m.link);
			result = result & equal(image, m.image);
			result = result & equal(video, m.video);
			result = result & equal(name, m.name);
			result = result & equal(caption, m.caption);
			result = result & equal(description, m.description);
			result = result & equal(url, m.url);
			result = result & equal(source, m.source);

		}
		return result;
	}

	/**
	 * The order is link, url, source, and empty strings are skipped like nulls; for example, with
	 * link empty and url set, this returns url.
	 */
	public String getLink() {
		if (link != null && !link.isEmpty()) {
			return link;
		}
		else if (url != null && !url.isEmpty()) {
			return url;
		}
		else if (source != null && !source.isEmpty()) {
			return source;
		}
		else {
			return null;
		}
	}

	/**
	 * Unlike getLink, url is tried before link, so with both set this returns url while getLink
	 * returns link.
	 */
	public String getVideo() {
		if (video != null && !video.isEmpty()) {
			return video;
		}
		else if (url != null && !url.isEmpty()) {
			return url;
		}
		else if (link != null && !link.isEmpty()) {
			return link;
		}
		else if (source != null && !source.isEmpty()) {
			return source;
		}
		else {
			return null;
		}
	}

	public void setLink(String l) {
		link = l;
	}

	public void setVideo(String v) {
		video = v;
	}
}
