/*
 * Holds sticker storage paths, each built by appending to the one declared above it.
 */
package com.garrebex.collagephotoeditor.libsticker;

public class StickerPaths {
	public static  String rootDir = null;


	static {
		rootDir = "mnt/sdcard/Collage Editor/";
	}

	/**
	 * Static initializers run in textual order, so rootDir is already set when this concatenation
	 * runs.
	 */
	public static final String imagesDir = rootDir + ".IMG/";
	public static final String stickersDir = imagesDir + "Stickers";

	public static final String imageFileFormat = stickersDir + "/%s/.image_%d.png";
}
