// Stand-in for Minecraft 1.21.1 (net.minecraft): only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A fixed-width font: every character is 6 px wide and a line is 9 px high. */
public class Font {
    public final int lineHeight = 9;

    // Stand-in constructor: there are no glyph sets to load.
    public Font() {
    }

    public int width(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(String.valueOf(text));
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.clamp(maxWidth / 6, 0, text.length()));
    }

    /** Wraps at the last space that fits, or mid-word when a line has none. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / 6);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) cut = perLine;
                lines.add(new Line(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(new Line(rest));
        }
        return lines;
    }

    /** One wrapped line; its text is what toString gives. */
    private record Line(String text) implements FormattedCharSequence {
        @Override
        public String toString() {
            return text;
        }
    }
}
