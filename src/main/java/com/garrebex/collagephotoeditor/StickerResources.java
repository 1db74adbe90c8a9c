/*
 * Static arrays of drawable ids shared by the sticker screens. Each category holds three stickers,
 * so a grid position on a category runs from 0 to 2.
 */
package com.garrebex.collagephotoeditor;

/**
 * Sticker drawables of the sticker dialog's six categories, in display order. The dialog points
 * currentStickers at the category it shows; a grid position indexes that array.
 */
public class StickerResources {
    public static Integer[] emotionStickers = {R.drawable.sticker_emotion_1, R.drawable.sticker_emotion_2, R.drawable.sticker_emotion_3};
    public static Integer[] heartStickers = {R.drawable.sticker_heart_1, R.drawable.sticker_heart_2, R.drawable.sticker_heart_3};
    public static Integer[] loveStickers = {R.drawable.sticker_love_1, R.drawable.sticker_love_2, R.drawable.sticker_love_3};
    public static Integer[] smileyStickers = {R.drawable.sticker_smiley_1, R.drawable.sticker_smiley_2, R.drawable.sticker_smiley_3};
    public static Integer[] tattooStickers = {R.drawable.sticker_tattoo_1, R.drawable.sticker_tattoo_2, R.drawable.sticker_tattoo_3};
    public static Integer[] quoteStickers = {R.drawable.sticker_quote_1, R.drawable.sticker_quote_2, R.drawable.sticker_quote_3};
    /**
     * Null until the dialog picks a category; reading a position before then fails.
     */
    public static Integer[] currentStickers;
    /**
     * The sticker library's grid: one sticker of each category.
     */
    public static Integer[] stickerIcons = {R.drawable.sticker_emotion_1, R.drawable.sticker_heart_1, R.drawable.sticker_love_1,
            R.drawable.sticker_smiley_1, R.drawable.sticker_tattoo_1, R.drawable.sticker_quote_1};
}
