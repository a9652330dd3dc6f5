package com.zalnobex.sess;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named organisation plus whether it currently likes the player, how much it respects the
 * player, and what the player recently did to change that.
 */
public class Organisation {

	private final String name;
	private boolean likesPlayer;
	private int respect;
	private boolean encountered;
	/**
	 * Respect changed since the last clearRecentRespectModifiers: the sum of all changes, and the
	 * change recorded for each reason, in the order the reasons first came.
	 */
	private int recentRespectDelta;
	private final LinkedHashMap<String, Integer> recentRespectModifiers = new LinkedHashMap<String, Integer>();
	

	public String getName() {
		return name;
	}

	public boolean getLikesPlayer() {
		return likesPlayer;
	}

	public void setLikesPlayer(boolean likesPlayer) {
		this.likesPlayer = likesPlayer;
	}

	public boolean getEncountered() {
		return encountered;
	}

	public void setEncountered(boolean encountered) {
		this.encountered = encountered;
	}

	public int getRespect() {
		return respect;
	}

	public int getRecentRespectDelta() {
		return recentRespectDelta;
	}

	/**
	 * Respect stays within -100..100. A reason, if given, is a phrase that follows "You" (e.g.
	 * "found the Golden Tunnels"), and is reported by recentRespectText or recentDisrespectText.
	 */
	public void changeRespect(int delta, String reason) {
		respect = Math.max(-100, Math.min(100, respect + delta));
		recentRespectDelta += delta;
		if (reason != null) {
			Integer old = recentRespectModifiers.get(reason);
			recentRespectModifiers.put(reason, old == null ? delta : old + delta);
		}
	}

	public void clearRecentRespectModifiers() {
		recentRespectDelta = 0;
		recentRespectModifiers.clear();
	}

	/**
	 * @return The recent reasons that raised respect, joined as "A, B and C"; def if there are none.
	 */
	public String recentRespectText(String def) {
		return join(recentReasons(true), def);
	}

	/**
	 * @return The recent reasons that lowered respect, joined as "A, B and C"; def if there are none.
	 */
	public String recentDisrespectText(String def) {
		return join(recentReasons(false), def);
	}

	private List<String> recentReasons(boolean positive) {
		ArrayList<String> reasons = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : recentRespectModifiers.entrySet()) {
			if (positive ? e.getValue() > 0 : e.getValue() < 0) reasons.add(e.getKey());
		}
		return reasons;
	}

	private static String join(List<String> reasons, String def) {
		if (reasons.isEmpty()) return def;
		StringBuilder sb = new StringBuilder(reasons.get(0));
		for (int i = 1; i < reasons.size(); i++) {
			sb.append(i == reasons.size() - 1 ? " and " : ", ");
			sb.append(reasons.get(i));
		}
		return sb.toString();
	}

	public Organisation(String name, int respect, boolean likesPlayer) {
		super();
		this.name = name;
		this.respect = respect;
		this.likesPlayer = likesPlayer;
	}

	public Organisation(String name, boolean likesPlayer) {
		this(name, 0, likesPlayer);
	}

}
