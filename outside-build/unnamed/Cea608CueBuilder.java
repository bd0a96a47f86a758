/*
 * Collects one caption row's characters and style markers, plus any stored lines, and turns them
 * into a positioned Cue. appendChar and backspace edit textBuffer; backspace also moves back the
 * style markers that sat at the old end of the text. Each CueSpan in spans marks where a style
 * change takes effect. buildCue puts the stored lines before the styled current row from
 * buildSpannedText, then works out a horizontal position from tabOffset plus column and a line
 * from row, mode and rowCount, using a width of 32 columns.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class Cea608CueBuilder {
    /**
     * Characters of the current row; appendChar keeps it at 32 or fewer.
     */
    public final StringBuilder textBuffer;
    /**
     * buildCue places each of these CharSequences before the current row and follows each with a
     * newline.
     */
    public final ArrayList lines;
    public int rowCount;
    public int mode;
    public int tabOffset;
    /**
     * CueSpan markers; buildSpannedText reads each one as a style change starting at its position,
     * and backspace only walks back through the markers at the end of the list.
     */
    public final ArrayList spans;
    public int row;
    public int column;

    public Cea608CueBuilder(int mode, int rowCount) {
        this.spans = new ArrayList();
        this.lines = new ArrayList();
        this.textBuffer = new StringBuilder();
        this.mode = mode;
        this.spans.clear();
        this.lines.clear();
        this.textBuffer.setLength(0);
        // The row starts at 15, which buildCue maps to line -2 (15 - 15 - 2).
        this.row = 15;
        this.tabOffset = 0;
        this.column = 0;
        this.rowCount = rowCount;
    }

    // Public methods

    public final void appendChar(char cc) {
        // Characters past the 32nd are dropped without any signal to the caller.
        if (this.textBuffer.length() < 32) {
            this.textBuffer.append(cc);
        }
    }

    public final void backspace() {
        int len = this.textBuffer.length();
        if (len > 0) {
            this.textBuffer.delete(len - 1, len);
            // Markers at the old end of the text shift back with it. For example, with len 5 and
            // markers at 2, 5, 5, both markers at 5 become 4 and the loop stops at 2.
            for (var i = this.spans.size() - 1; i >= 0; i--) {
                final var span = (CueSpan) this.spans.get(i);
                int position = span.position;
                if (position != len) {
                    break;
                }

                --position;
                span.position = position;
            }

        }
    }

    /**
     * Returns null when there are no stored lines and no current text. Integer.MIN_VALUE for
     * positionAnchor lets the padding decide the anchor.
     */
    public final Cue buildCue(int positionAnchor) {
        var builder = new SpannableStringBuilder();

        // Add the stored lines, each followed by a new line.
        for (int i = 0; i < this.lines.size(); ++i) {
            builder.append((CharSequence) this.lines.get(i));
            builder.append('\n');
        }

        builder.append(this.buildSpannedText());
        if (builder.length() == 0) {
            return null;
        } else {
            final var startPadding = this.tabOffset + this.column;
            // The length of builder includes stored lines and their newlines, so endPadding can go
            // negative.
            final var endPadding = 32 - startPadding - builder.length();
            final var startEndPaddingDelta = startPadding - endPadding;
            if (positionAnchor == Integer.MIN_VALUE) {
                // Example with mode 2, startPadding 4 and a length of 20: endPadding is 8 and the
                // delta is -4, so neither test holds and the anchor is 0.
                if (this.mode == 2 && (Math.abs(startEndPaddingDelta) < 3 || endPadding < 0)) {
                    positionAnchor = 1;
                } else if (this.mode == 2 && startEndPaddingDelta > 0) {
                    positionAnchor = 2;
                } else {
                    positionAnchor = 0;
                }
            }

            final float position;
            if (positionAnchor != 1) {
                if (positionAnchor == 2) {
                    // Example: endPadding 8 gives 24/32 = 0.75, so the position is 0.75 * 0.8 +
                    // 0.1 = 0.7. Both branches map columns into the range 0.1 to 0.9.
                    final var offset = (float) (32 - endPadding) / 32.0F;
                    position = offset * 0.8F + 0.1F;
                } else {
                    position = (float) startPadding / 32.0F * 0.8F + 0.1F;
                }
            } else {
                position = 0.5F;
            }


            final int line;
            // Rows above 7 give a negative line: row 15 gives -2. In mode 1, row 4 with rowCount 3
            // gives 4 - 2 = 2.
            if (this.row > 7) {
                line = this.row - 15 - 2;
            } else if (this.mode == 1) {
                line = this.row - (this.rowCount - 1);
            } else {
                line = this.row;
            }

            final var alignment = Layout.Alignment.ALIGN_NORMAL;
            return new Cue(
                    builder
                    , alignment
                    , null
                    , null
                    , line
                    , 1
                    , Integer.MIN_VALUE
                    , position
                    , positionAnchor
                    , Integer.MIN_VALUE
                    , -3.4028235E38F
                    , -3.4028235E38F
                    , -3.4028235E38F
                    , false
                    , -16777216
                    , Integer.MIN_VALUE
                    , 0.0F
                    , 0
            );
        }
    }

    /**
     * Walks the markers in list order, carrying the italic and colour state forward. Example: text
     * of length 11 with markers (0, code 7) and (6, code 0, underline). Italic opens at 0 and
     * closes at 6, and underline and colour both run from 6 to 11.
     */
    public final SpannableString buildSpannedText() {
        final var spannedText = new SpannableStringBuilder(this.textBuffer);
        int textLength = spannedText.length();
        int underlineStartPosition = -1;
        int italicStartPosition = -1;
        int colorStartPosition = 0;
        int color = -1;
        var nextColor = -1;
        boolean nextItalic = false;

        for (int i = 0; i < this.spans.size(); ++i) {
            final var cueSpan = (CueSpan) this.spans.get(i);
            boolean nextUnderline = cueSpan.underline;
            // Code 8 keeps the current italic and colour. Code 7 turns italic on and keeps the
            // colour. Any other code turns italic off and looks up a colour.
            if (cueSpan.code != 8) {
                nextItalic = cueSpan.code == 7;
                if (cueSpan.code != 7) {
                    nextColor = CueColors.FOREGROUND_COLORS[cueSpan.code];
                }
            }

            final int position = cueSpan.position;
            final int nextSpanPosition = i + 1 < this.spans.size() ? ((CueSpan) this.spans.get(i + 1)).position : textLength;
            // A marker followed by another at the same position opens or closes nothing, though
            // its italic and colour state still carry forward.
            if (position != nextSpanPosition) {
                if (underlineStartPosition != -1 && !nextUnderline) {
                    spannedText.setSpan(new UnderlineSpan(), underlineStartPosition, position, 33);
                    underlineStartPosition = -1;
                } else if (underlineStartPosition == -1 && nextUnderline) {
                    underlineStartPosition = position;
                }

                if (italicStartPosition != -1 && !nextItalic) {
                    spannedText.setSpan(new StyleSpan(2), italicStartPosition, position, 33);
                    italicStartPosition = -1;
                } else if (italicStartPosition == -1 && nextItalic) {
                    italicStartPosition = position;
                }

                // A colour of -1 means no colour has been chosen yet, so no span is closed.
                if (nextColor != color) {
                    if (color != -1) {
                        spannedText.setSpan(new ForegroundColorSpan(color), colorStartPosition, position, 33);
                    }

                    color = nextColor;
                    colorStartPosition = position;
                }
            }
        }

        // Styles still open run to the end of the text, unless they would cover an empty range.
        if (underlineStartPosition != -1 && underlineStartPosition != textLength) {
            spannedText.setSpan(new UnderlineSpan(), underlineStartPosition, textLength, 33);
        }

        if (italicStartPosition != -1 && italicStartPosition != textLength) {
            spannedText.setSpan(new StyleSpan(2), italicStartPosition, textLength, 33);
        }

        if (colorStartPosition != textLength && color != -1) {
            spannedText.setSpan(new ForegroundColorSpan(color), colorStartPosition, textLength, 33);
        }

        return new SpannableString(spannedText);
    }

    /**
     * Row, column and tabOffset are not checked.
     */
    public final boolean isEmpty() {
        return this.spans.isEmpty() && this.lines.isEmpty() && this.textBuffer.length() == 0;
    }

}
