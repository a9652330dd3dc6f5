package com.zalnobex.sess;

/**
 * A named organisation plus whether it currently likes the player.
 */
public class Organisation {

	private final String name;
	private boolean likesPlayer;
	

	public String getName() {
		return name;
	}

	public boolean getLikesPlayer() {
		return likesPlayer;
	}

	public void setLikesPlayer(boolean likesPlayer) {
		this.likesPlayer = likesPlayer;
	}

	public Organisation(String name, boolean likesPlayer) {
		super();
		this.name = name;
		this.likesPlayer = likesPlayer;
	}

}
