/*
 * Four genders, where sel returns whichever of its four arguments matches this constant.
 */
package com.zalnobex.sess;

public enum Gender {
	MALE,FEMALE,NEITHER,NEUTER;
	
	public <T> T sel(T male, T female, T neither, T neuter) {
		switch(this) {
			case MALE: return male;
			case FEMALE: return female;
			case NEITHER: return neither;
			case NEUTER: return neuter;
		}
		return neither;
	}
}
