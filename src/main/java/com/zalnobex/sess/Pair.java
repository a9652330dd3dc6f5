package com.zalnobex.sess;

/**
 * Two values held together, read through the public fields a and b.
 */
public class Pair<A, B> {
	public final A a;
	public final B b;

	/**
	 * Both values are stored as given, and either may be null.
	 */
	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}
}
