package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's font: a 5 by 7 pixel digit font six pixels apart; any other character is a box. */
public class Font {
    /** Seven rows a glyph, each row's five pixels as one base-32 digit: 0 to 9, then the box. */
    private static final String GLYPHS = "ehjlphe4c4444eeh1248vv2421he26aiv22vgu11he68guhhev124888ehhehheehhf12cvhhhhhv";

    /**
     * Every character is six pixels wide here; Minecraft's font measures each glyph's own advance.
     */
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Whether the pixel at column and row (from the top left) of the character's glyph is set. */
    public static boolean pixel(char character, int column, int row) {
        int glyph = character >= '0' && character <= '9' ? character - '0' : 10;
        return (Character.digit(GLYPHS.charAt(glyph * 7 + row), 32) >> 4 - column & 1) != 0;
    }
}
