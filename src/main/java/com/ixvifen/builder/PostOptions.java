package com.ixvifen.builder;

/**
 * Holds five boolean options for a post in PublisherPostFragment. They are set at construction and
 * can be changed through the setters.
 */
class PostOptions {
	final PublisherPostFragment parent;
	private boolean flagOne;
	private boolean flagTwo;
	private boolean flagThree;
	private boolean flagFour;
	private boolean flagFive;

	public PostOptions(PublisherPostFragment publisherPostFragment, boolean flagOne, boolean flagTwo, boolean flagThree, boolean flagFour, boolean flagFive) {
		this.parent = publisherPostFragment;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		this.flagThree = flagThree;
		this.flagFour = flagFour;
		this.flagFive = flagFive;
	}

	public void setFlagOne(boolean flagOne) {
		this.flagOne = flagOne;
	}

	public boolean getFlagOne() {
		return this.flagOne;
	}

	public void setFlagTwo(boolean flagTwo) {
		this.flagTwo = flagTwo;
	}

	public boolean getFlagTwo() {
		return this.flagTwo;
	}

	public void setFlagThree(boolean flagThree) {
		this.flagThree = flagThree;
	}

	public boolean getFlagThree() {
		return this.flagThree;
	}

	public void setFlagFour(boolean flagFour) {
		this.flagFour = flagFour;
	}

	public boolean getFlagFour() {
		return this.flagFour;
	}

	public void setFlagFive(boolean flagFive) {
		this.flagFive = flagFive;
	}

	public boolean getFlagFive() {
		return this.flagFive;
	}

}
