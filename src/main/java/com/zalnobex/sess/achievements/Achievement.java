/*
 * Lists achievement identifiers as enum constants; WAR_CRIMINAL is the only one.
 */
package com.zalnobex.sess.achievements;

public enum Achievement {
  WAR_CRIMINAL;
}
