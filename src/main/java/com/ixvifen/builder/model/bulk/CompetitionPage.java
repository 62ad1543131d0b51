/*
 * Data holder for a rival page being tracked, keyed through HasId by competitionPageId. Its
 * natural order sorts pages by name, ignoring case.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

public class CompetitionPage implements HasId, Comparable<CompetitionPage> {

    public String competitionPageId;
    public String profileId;
    public String name;
    public String socialNetwork;
    public String category;
    public Boolean active;
    public Boolean useAlias;
    public String aliasName;
    public String aliasImage;
    public Long plusOneCount;
    public Long talkingAboutCount;
    public ImageUrl image;
    public Long circledByCount;
    public Long followers;
    public Long following;
    public Long likes;
    public Long offset;

    @Override
    public int compareTo(CompetitionPage another) {
        // The comparison ignores case, so "Alpha" and "ALPHA" compare as 0. A null name on either
        // side throws NullPointerException.
        return this.name.compareToIgnoreCase(another.name);
    }

	@Override
	public Object getId() {
		return competitionPageId;
	}

	@Override
	public void setId(Object id) {
		competitionPageId = (String) id;
	}
}
