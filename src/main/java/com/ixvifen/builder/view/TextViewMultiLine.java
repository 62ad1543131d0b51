package com.ixvifen.builder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import java.util.List;

/**
 * Textview, that allows to specify ellipsized portion of text and extra ellipsize string to draw at the
 * end of the view.
 */
public class TextViewMultiLine extends View {
    private String text;            // The text to display
    private TextPaint textPaint;    // Paint object to measure text
    private float lineSpacing = 1f; // Multiplicative value for line spacing. Multiplies with ascent
    private int baseline;           // Scaled ascent (negative); the first baseline lies at -baseline, in PX, without padding top offset
    private boolean expanded = false; // If should be expanded or not
    private boolean drawEllipsizeMoreString = true; // If should draw extra string in "read more" mode
    private boolean rightAlignEllipsizeMoreString = false; // If should right-align extra suffix string

    // The text must be laid out anew whenever the view's width changes
    // These TextLayouter objects hold this text layout
    private TextLayouter expandedLayout;
    private TextLayouter collapsedLayout;

    private String ellipsisMore = "";   // Suffix string drawn after the truncated text
    private String ellipsis = "...";    // Ellipsis string drawn after the truncated text
    private int maxLines = -1;          // Max lines in collapsed mode
    private int colorEllipsizeMore = 0xFF0000FF; // Extra suffix string color

    /**
     * Text size 13 is in pixels, as TextPaint.setTextSize takes. Both layouts stay empty until the
     * first measure.
     */
    public TextViewMultiLine(Context context) {
        super(context);

        expandedLayout = new TextLayouter();
        collapsedLayout = new TextLayouter();

        textPaint = new TextPaint();
        textPaint.setAntiAlias( true );
        textPaint.setTextSize( 13 );
        textPaint.setColor( Color.BLACK );
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Measures the width.
     */
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode( measureSpec );
        int size = MeasureSpec.getSize( measureSpec );
        int width = 0;

        if (mode == MeasureSpec.EXACTLY) {
            // Wrap the text to fit in this size
            wrapLines( size );
            width = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            // Determine whether the text fits in the maximum size allowed
            width = wrapLines( size );
            width = Math.min( width, size );
        } else { // UNSPECIFIED
            // Use as little width as possible
            wrapLines( size );
            width = 0;
        }

        return width;
    }

    /**
     * Measures the height.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode( measureSpec );
        int size = MeasureSpec.getSize( measureSpec );
        int height = 0;

        // Scaled ascent; the first baseline lies at -baseline
        baseline = (int) (textPaint.ascent() * lineSpacing);

        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else {
            // Use the height needed for num lines. (need padding)
            int numLineRanges = expanded ? expandedLayout.getLineRanges().size() : collapsedLayout.getLineRanges().size();
            // One line is -baseline plus descent, cast to int per line. Example: baseline -15 and
            // descent 3.4 give 18 per line, so 3 lines with 4px top and bottom padding give 62.
            height = numLineRanges * (int) (-baseline + textPaint.descent())+ getPaddingTop() + getPaddingBottom();

            if (mode == MeasureSpec.AT_MOST) {
                // Don't exceed the maximum size allowed
                height = Math.min( height, size );
            }
        }

        return height;
    }

    /**
     * Lays out inside the padding, then adds the padding back so the result is a full view width.
     * Only the collapsed layout gets maxLines and the ellipsis strings.
     */
    private int wrapLines(int measuredWidth) {
        return (expanded ? expandedLayout.layoutText(text, measuredWidth - getPaddingLeft() - getPaddingRight(), textPaint)
                : collapsedLayout.layoutLines(text,ellipsis, ellipsisMore, maxLines, measuredWidth - getPaddingLeft() - getPaddingRight(), textPaint)) + getPaddingLeft() + getPaddingRight();
    }

    public boolean getIsExpanded() {
        return expanded;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );

        TextLayouter layout;
        List<int[]> lineRanges;
        if (expanded) {
            layout = expandedLayout;
            lineRanges = expandedLayout.getLineRanges();
        } else {
            layout = collapsedLayout;
            lineRanges = collapsedLayout.getLineRanges();
        }
        int numLineRanges = lineRanges.size();

        // Draw lines of text
        // Top left corner of first line is 0,0. Baseline offset on y is -baseline, because it is above first line
        float x = getPaddingLeft();
        float y = -baseline + getPaddingTop();
        for (int i = 0; i < numLineRanges; i++) {
            int[] lr = lineRanges.get(i);
            // lr[1] is an inclusive end index, hence +1 for drawText's exclusive end.
            canvas.drawText( text, lr[0], lr[1] + 1, x, y, textPaint );

            // Ellipsis and suffix go only after the last line, and only when that layout reports
            // truncation.
            if (i == numLineRanges - 1 && layout.isTruncated()) {
                // Draw ellipsis
                canvas.drawText(ellipsis, x + layout.getLastLineWidth(), y, textPaint);

                // Draw suffix string
                if(drawEllipsizeMoreString){
                    // The paint is shared with measuring and line drawing, so its color is
                    // restored after the suffix.
                    int prevColor = textPaint.getColor();
                    textPaint.setColor(colorEllipsizeMore);
                    if (rightAlignEllipsizeMoreString) {
                        canvas.drawText(ellipsisMore, canvas.getWidth() - (layout.getSuffixWidth() + getPaddingRight()), y, textPaint);
                    } else {
                        canvas.drawText(ellipsisMore, x + layout.getTotalWidth(), y, textPaint);
                    }
                    textPaint.setColor(prevColor);
                }
            }
            // Same line height that measureHeight uses.
            y += (int) (-baseline + textPaint.descent());

            // Stops once the next baseline is below the canvas, so lines cut off by a smaller
            // height are not drawn.
            if (y > canvas.getHeight()) {
                break; //Don't draw outside the canvas
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The important thing here is to always call setMeasuredDimension
        // with the width and height measured above. This is required.
        setMeasuredDimension( measureWidth( widthMeasureSpec ),
                measureHeight( heightMeasureSpec ) );
    }

    public void setColorEllpsizeMore(int colorSuffix) {
        this.colorEllipsizeMore = colorSuffix;
    }

    public void setDrawEllipsizeMoreString(boolean value) {
        this.drawEllipsizeMoreString = value;
    }

    public void setEllipsis(String ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setEllipsisMore(String ellipsisMore) {
        this.ellipsisMore = ellipsisMore;
    }

    /**
     * Sets line spacing. Must not be negative, otherwise IllegalArgumentException will be thrown
     */
    public void setLineSpacing(float lineSpacing) {
        if (lineSpacing < 0) throw new IllegalArgumentException( "Line spacing must be > 0" );
        this.lineSpacing = lineSpacing;
    }

    /**
     * Requests no layout; the collapsed layout uses the new value at the next measure.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setRightAlignEllipsizeMoreString(boolean rightAlignEllipsizeMoreString) {
        this.rightAlignEllipsizeMoreString = rightAlignEllipsizeMoreString;
    }

    /**
     * Set the text.
     * @param text The text to set. Should not be null
     */
    public void setText(String text) {
        // Replace line breaks with spaces
        this.text = text.replaceAll( "(\\r|\\n)", " " );

        requestLayout(); // Re-layout the text before next draw
        invalidate(); // And invalidate, because this might have given us more room to draw
    }

    public void setTextColor(int color) {
        textPaint.setColor( color );
        invalidate();
    }

    /**
     * Sets text size in pixels
     */
    public void setTextSize(int textSize){
        textPaint.setTextSize(textSize);
        requestLayout(); // Re-layout the text before next draw
        invalidate(); // And invalidate, because this might have given us more room to draw
    }
}
