package com.melritix.player;

/**
 * One voice of a speech engine: the name shown in the voice list, the voice id handed to the
 * engine and the code of the package that holds its data.
 */
public class Speaker {
	public final String name;
	public final String id;
	public final String code;

	public Speaker(String name, String id, String code) {
		this.name = name;
		this.id = id;
		this.code = code;
	}
}
