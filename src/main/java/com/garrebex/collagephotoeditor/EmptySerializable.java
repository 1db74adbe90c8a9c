/*
 * Declares a Serializable class that holds no fields or behaviour.
 */
package com.garrebex.collagephotoeditor;

import java.io.Serializable;

public class EmptySerializable implements Serializable {
}
