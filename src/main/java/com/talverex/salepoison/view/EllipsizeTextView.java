package com.talverex.salepoison.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talverex.salepoison.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TextView which is ellipsized correctly if it is multiline (end part of text is removed)
 */
public class EllipsizeTextView extends AppCompatTextView {

    /**
     * Comparable range used to mark styled spans; contains treats lower as inclusive and upper as
     * exclusive.
     */
    public static final class Range<T extends Comparable<? super T>> {

        private final T lower;
        private final T upper;

        public Range(T lower, T upper) {
            this.lower = lower;
            this.upper = upper;

            // Rejects an inverted range, so every Range built here has lower <= upper.
            if (lower.compareTo(upper) > 0) throw new IllegalArgumentException("lower must be less than or equal to upper");
        }

        public T getLower () {
            return this.lower;
        }

        /**
         * Half-open test: for the range [2, 5), offsets 2, 3 and 4 match, and 5 does not.
         */
        public boolean contains(T value) {
            boolean lowerMatches = value.compareTo(lower) >= 0;
            boolean upperMatches = value.compareTo(upper) < 0;

            return lowerMatches && upperMatches;
        }
    }

    private int maxLines;
    private String fullText;
    private CharSequence suffix;
    private int suffixLength;
    private boolean exactWidth;

    {
        // Runs after super() in both constructors, so getContext() is ready when initEllipsis
        // reads a color.
        initEllipsis();
    }

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Trim end of last visible line (always ellipsize last line).
     */
    private void ellipsizeLastLine(Layout layout) {
        CharSequence text = getText();
        // The last suffixLength characters are kept and appended again after the suffix. With
        // suffixLength 0 this is empty.
        CharSequence trailingText = text.subSequence(text.length() - suffixLength, text.length());

        // Ellipsize area is the layout area, which already excludes the padding.
        int ellipsizeWidth = layout.getWidth();

        // Counts only lines that fit the measured height, not every line in the layout.
        int lastLineIndex = getVisibleLineCount(layout) - 1;
        int lineWidth = (int) layout.getLineWidth(lastLineIndex);

        // Ellipsize point is the end of the last visible line.
        int ellipsisPoint = layout.getLineEnd(lastLineIndex);
        // Width needed to fit the suffix and trailing text on the last line, with 1 px added over
        // the truncated float sum. For example, 180 + 1 + (int) 40.6 = 221.
        int fixedLineWidth = lineWidth + 1 +
                ((int) (Layout.getDesiredWidth(suffix, getPaint()) + Layout.getDesiredWidth(trailingText, getPaint())));

        // If the line is too wide, trim it by the excess width.
        if (fixedLineWidth > ellipsizeWidth) {
            CharSequence firstPart = text.subSequence(0, ellipsisPoint);
            // Trims only the excess. With 221 px needed and 200 px available, characters at least
            // 21 px wide are removed.
            int trimLength = computeTrimLength((fixedLineWidth - ellipsizeWidth), firstPart);
            int trimmedEllipsizePoint = ellipsisPoint - trimLength;

            // This calls this class's setText, which replaces fullText with the shortened text.
            setText(text.subSequence(0, trimmedEllipsizePoint));
            append(suffix);
            append(trailingText);
        } else {
            setText(text.subSequence(0, ellipsisPoint));
            append(suffix);
            append(trailingText);
        }
    }

    /**
     * Get visible line count, taking into account view height less padding.
     */
    private int getVisibleLineCount(Layout layout) {
        // Height available for text. A line counts only if its bottom lies within it, and counting
        // stops at the first line that does not.
        int layoutHeight = getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
        int lineCount = 0;

        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layoutHeight < layout.getLineBottom(i)) {
                break;
            }

            lineCount++;
        }

        return lineCount;
    }

    private void initEllipsis() {
        Spannable suffixSpannedStr = new SpannableString(" ...\ub354\ubcf4\uae30");
        // The color span covers the whole suffix, from offset 0 to its length.
        suffixSpannedStr.setSpan(
            new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.gray_8)),
            suffixSpannedStr.length() - suffixSpannedStr.length(),
            suffixSpannedStr.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // A suffixLength of 0 means no trailing characters of the text are kept after the suffix.
        this.setEllipsis(suffixSpannedStr, 0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stored so that setText asks for another layout pass only when the parent fixes the
        // width.
        exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;

        Layout layout = getLayout();

        if (layout != null) {
            // Ellipsizes only when the laid-out text has more lines than maxLines and the suffix
            // is not already shown. The second check stops repeated trimming across measure
            // passes.
            if (layout.getLineCount() > this.maxLines
                && !this.getText().toString().contains(this.suffix.toString())
            ) {
                ellipsizeLastLine(layout);
            }
        }
    }

    /**
     * Trimming of end: Precondition: Text is found to be wider than the available width.
     *
     * @param toTrimWidth
     *         width in pixels to trim.
     * @param candidateText
     *         text within which to trim.
     * @return number of characters to trim from the end.
     */
    private int computeTrimLength(int toTrimWidth, CharSequence candidateText) {
        if (TextUtils.isEmpty(candidateText)) {
            return 0;
        }
        int trimWidth = 0;
        int trimPos = 0;
        String candidate = candidateText.toString();
        // Works in code points, so stepping back never splits a surrogate pair.
        int codePointCount = candidate.codePointCount(0, candidateText.length());

        List<Range<Integer>> excluded = getSpanRanges(candidateText);
        // Steps back one code point at a time until the cut-off tail is at least toTrimWidth wide
        // or no text is left.
        while ((codePointCount > 0) && (trimWidth < toTrimWidth)) {
            codePointCount--;
            trimPos = candidate.offsetByCodePoints(0, codePointCount);
            Range<Integer> range = findSpanContaining(excluded, trimPos);

            // Never cut inside a styled span: move to its start.
            if (range != null) {
                trimPos = range.getLower();
                // Moves the counter to the span start, so the next step continues before the span.
                codePointCount = candidate.codePointCount(0, trimPos);
            }

            trimWidth = (int) Layout.getDesiredWidth(candidateText.subSequence(trimPos, candidateText.length()), getPaint());
        }
        // Converts the code-point position back to a char count. For example, 10 chars with the
        // cut at char 7 returns 3.
        return candidateText.length() - candidate.offsetByCodePoints(0, codePointCount);
    }

    /**
     * Find range containing point.
     *
     * @param offset
     *         Offset to test
     * @return Range containing offset, or null
     */
    private Range<Integer> findSpanContaining(List<Range<Integer>> ranges, int offset) {
        if ((ranges == null) || ranges.isEmpty()) {
            return null;
        }
        for (Range<Integer> range : ranges) {
            if (range.contains(offset)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Collects [start, end) for every CharacterStyle span. Text without spans gives an empty list.
     */
    private List<Range<Integer>> getSpanRanges(CharSequence text) {
        SpannableStringBuilder stringBuilder = SpannableStringBuilder.valueOf(text);

        CharacterStyle[] spans = stringBuilder.getSpans(0, stringBuilder.length(), CharacterStyle.class);

        if ((spans == null) || (spans.length == 0)) {
            return Collections.emptyList();
        } else {
            List<Range<Integer>> spanRanges = new ArrayList<>();

            for (CharacterStyle span : spans) {
                spanRanges.add(new Range<>(stringBuilder.getSpanStart(span), stringBuilder.getSpanEnd(span)));
            }

            return spanRanges;
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);

        // Kept locally because onMeasure compares the line count against it.
        this.maxLines = maxLines;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) text = "";
        // The untrimmed text is stored, while the view shows the trimmed version with its spans.
        this.fullText = text.toString();
        String trimmed = fullText.trim();
        int start = fullText.indexOf(trimmed);

        super.setText(text.subSequence(start, start + trimmed.length()), type);

        if (exactWidth) requestLayout();    // Throw in another layout pass on change
    }

    /**
     * suffix is shown at the cut. suffixLength is the number of trailing characters of the text
     * appended after it.
     */
    public void setEllipsis(CharSequence suffix, int suffixLength) {
        this.suffix = suffix;
        this.suffixLength = suffixLength;
    }
}
