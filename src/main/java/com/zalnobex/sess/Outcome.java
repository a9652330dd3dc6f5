package com.zalnobex.sess;

/**
 * Result of Encounter.sCurve: whether the attempt succeeded, and how likely that result was.
 */
public enum Outcome {
	SUCCESS(true),
	SUCCESS_LIKELY(true),
	SUCCESS_UNLIKELY(true),
	FAILURE(false),
	FAILURE_LIKELY(false),
	FAILURE_UNLIKELY(false);

	/**
	 * True for the three SUCCESS values and false for the three FAILURE values.
	 */
	public final boolean success;

	Outcome(boolean success) {
		this.success = success;
	}
}
