/*
 * Serializable pair of strings that exposes its first and second values only through getters.
 */
package com.garrebex.collagephotoeditor;

import java.io.Serializable;

public class ValuePair implements Serializable {
	private String firstValue;
	private String secondValue;

	public String getSecondValue() {
		return secondValue;
	}


	public String getFirstValue() {
		return firstValue;
	}
}
