package com.privinex.bungee.util;

import net.md_5.bungee.api.ChatColor;

/**
 * Centres a colour-coded chat line: pads it on the left with spaces by the width the default chat font gives it.
 */
public final class CenterMessage {
    /** Half the width of the chat box, in font pixels. */
    private static final int CENTER_PX = 154;
    /** A space with the pixel that follows it. */
    private static final int SPACE_PX = 4;

    private CenterMessage() {
    }

    public static String getCenteredMessage(String message) {
        int width = 0;
        boolean code = false;
        boolean bold = false;
        for (char c : message.toCharArray()) {
            if (c == ChatColor.COLOR_CHAR) {
                code = true;
            } else if (code) {
                code = false;
                char lower = Character.toLowerCase(c);
                if (lower == 'l') {
                    bold = true;
                } else if (lower == 'r' || "0123456789abcdef".indexOf(lower) >= 0) {
                    bold = false;
                }
            } else {
                width += charWidth(c) + (bold && c != ' ' ? 2 : 1);
            }
        }
        StringBuilder padded = new StringBuilder();
        for (int px = 0; px < CENTER_PX - width / 2; px += SPACE_PX) {
            padded.append(' ');
        }
        return padded.append(message).toString();
    }

    /** The width of a character in the default chat font, without the pixel between characters. */
    private static int charWidth(char c) {
        if ("!',.:;i|".indexOf(c) >= 0) {
            return 1;
        }
        if ("`l".indexOf(c) >= 0) {
            return 2;
        }
        if ("I[]t \"".indexOf(c) >= 0) {
            return 3;
        }
        if ("()*<>fk{}".indexOf(c) >= 0) {
            return 4;
        }
        return c == '@' || c == '~' ? 6 : 5;
    }
}
