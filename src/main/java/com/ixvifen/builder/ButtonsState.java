package com.ixvifen.builder;

/**
 * Holds which buttons of a bottom menu in PublisherPostFragment are enabled: photo, video, link,
 * target and schedule. They are set at construction and can be changed through the setters.
 */
class ButtonsState {
	final PublisherPostFragment parent;
	private boolean flagOne;
	private boolean flagTwo;
	private boolean flagThree;
	private boolean flagFour;
	private boolean flagFive;

	public ButtonsState(PublisherPostFragment publisherPostFragment, boolean flagOne, boolean flagTwo, boolean flagThree, boolean flagFour, boolean flagFive) {
		this.parent = publisherPostFragment;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		this.flagThree = flagThree;
		this.flagFour = flagFour;
		this.flagFive = flagFive;
	}

	public void setPhotoEnabled(boolean flagOne) {
		this.flagOne = flagOne;
	}

	public boolean isPhotoEnabled() {
		return this.flagOne;
	}

	public void setVideoEnabled(boolean flagTwo) {
		this.flagTwo = flagTwo;
	}

	public boolean isVideoEnabled() {
		return this.flagTwo;
	}

	public void setLinkEnabled(boolean flagThree) {
		this.flagThree = flagThree;
	}

	public boolean isLinkEnabled() {
		return this.flagThree;
	}

	public void setTargetEnabled(boolean flagFour) {
		this.flagFour = flagFour;
	}

	public boolean isTargetEnabled() {
		return this.flagFour;
	}

	public void setScheduleEnabled(boolean flagFive) {
		this.flagFive = flagFive;
	}

	public boolean isScheduleEnabled() {
		return this.flagFive;
	}

}
