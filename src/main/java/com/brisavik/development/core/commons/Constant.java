/*
 * Holds two shared string constants, an initialization vector and a key.
 */
package com.brisavik.development.core.commons;

public class Constant {
	public static final String INIT_VECTOR = "CHANGE_ME_IV_16B";
	public static final String KEY = "CHANGE_ME_KEY_16";
}
