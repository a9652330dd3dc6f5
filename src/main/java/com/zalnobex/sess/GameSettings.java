/*
 * Holds the choices made when starting a game as public mutable fields. The constructor fills
 * every field except crew, which stays null until assigned directly.
 */
package com.zalnobex.sess;

import java.util.List;

public class GameSettings {
	public String firstName;
	public String lastName;
	public Gender gender;
	public String shipName;
	public MissionLength missionLength;
	public DifficultyLevel difficultyLevel;
	public List<CrewMember> crew;
	public boolean chooseCrew;
	public GameSettings(String firstName, String lastName, Gender gender,
			String shipName, MissionLength missionLength,
			DifficultyLevel difficultyLevel, boolean chooseCrew) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.shipName = shipName;
		this.missionLength = missionLength;
		this.difficultyLevel = difficultyLevel;
		this.chooseCrew = chooseCrew;
	}
}
