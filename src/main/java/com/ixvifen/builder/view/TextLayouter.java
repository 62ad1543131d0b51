package com.ixvifen.builder.view;

import android.text.TextPaint;

import com.ixvifen.builder.log.LogCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple text layouting.
 */
class TextLayouter {
	/**
	 * Pairs of {start, end} character indexes. Wrapped lines are inclusive, and a newline is
	 * excluded from its line. With boxWidth -1 the single pair is {0, length}.
	 */
	private ArrayList<int[]> lineRanges;
	private float lastLineWidth;
	private boolean truncated = false;	
	private float prefixWidth;
	private float suffixWidth;
	
	/**
	 * Create new text layouter.
	 */
	public TextLayouter() {		
		lineRanges = new ArrayList<int[]>();		
	}
	
	/**
	 * Layout unlimited lines of text.
	 * 
	 * @param text		text to layout
	 * @param boxWidth	maximal text box width
	 * @param paint
	 */
	public int layoutText(String text, int boxWidth, TextPaint paint) {
		// maxLines -1 never equals the line count, so the text is never truncated.
		return layoutLines(text, null, null, -1, boxWidth, paint);
	}	
	
	/**
	 * Layout specified number of lines or truncate the text.
	 * 
	 * @param text		text to layout
	 * @param prefix	extra text placed on the last line
	 * @param suffix	extra text placed on the last line
	 * @param maxLines	number of lines in the result
	 * @param boxWidth	maximal text box width
	 * @param paint
	 */
	public int layoutLines(String text, String prefix, String suffix, int maxLines, int boxWidth, TextPaint paint) {
		try {
			lineRanges.clear();
			truncated = false;
			lastLineWidth = 0;
			prefixWidth = 0;
			suffixWidth = 0;
			
			// No wrapping. The result is the text width, rounded.
			if (boxWidth == -1) { // no box width
				lineRanges.add(new int[] { 0, text.length() });
				return (int) (paint.measureText(text) + 0.5f);
			}
			
			if (prefix !=  null) {
				prefixWidth = paint.measureText(prefix);
			}
			
			if (suffix != null) {
				suffixWidth = paint.measureText(suffix);
			}
			
			float lineWidth = 0;
			int lineStart = -1;
			boolean breakLongWord = true;
			
			if (maxLines == 1) {
				boxWidth -= prefixWidth + suffixWidth; 
				breakLongWord = false;
			}
			
			int i = 0;
			while (i < text.length()) {
				if (lineStart == -1) {
					lineStart = i; // record new line beginning
				}
						
				// Checked before measuring, so any text left once maxLines lines exist marks the
				// result truncated.
				if (lineRanges.size() == maxLines) {
					// lines limit reached, we are done
					truncated = true;
					break;
				}
				
				float charWidth = paint.measureText("" + text.charAt(i));
				
				if (text.charAt(i) == '\n') {
					lineRanges.add(new int[] { lineStart, i-1 });
					lineStart = -1;
					lineWidth = 0;
					
					// When one line remains, the box shrinks so prefix and suffix fit beside it.
					// For example, box 300, prefix 20 and suffix 40 leave 240. From then on, long
					// words are no longer split.
					if (lineRanges.size() == maxLines-1) {
						boxWidth -= prefixWidth + suffixWidth; 
						breakLongWord = false;
					}
				} else {				
					// Uses >=, so a character that would exactly fill the box wraps.
					if (lineWidth > 0 && lineWidth + charWidth >= boxWidth) { // new line
						if (text.charAt(i) != ' ' && breakLongWord) {
							// The line ends on the last space, which stays in its range. i++ then
							// starts the next line after it.
							if (text.substring(lineStart, i).contains(" ")) {
								// back up to the last space on this line
								while (text.charAt(i) != ' ') {
									i--;
								}
							} else {
								// no space on this line: break the word here
								i--;
								breakLongWord = false;
							}
						} else {
							// word wrap
							i--;
						}

						lineRanges.add(new int[] { lineStart, i });
						
						lineStart = -1;
						lineWidth = 0;
						
						if (lineRanges.size() == maxLines-1) {
							boxWidth -= prefixWidth + suffixWidth; 
							breakLongWord = false;
						}
					} else {
						lineWidth += charWidth;
						
						if (i == text.length()-1) {
							// end of text
							lineRanges.add(new int[] { lineStart, i });
						}
					}
				}
				
				i++;
			}
			// Measured only when truncated. Otherwise lastLineWidth stays 0.
			if (truncated) {
				int[] lastLine = lineRanges.get(lineRanges.size()-1);
				lastLineWidth = paint.measureText(text.substring(lastLine[0], lastLine[1]+1));
			}
			
			if (lineRanges.size() == 0) {
				return 0;
			} else if (lineRanges.size() == 1) {
				int[] line = lineRanges.get(0);
				return (int) (paint.measureText(text.substring(line[0], line[1]+1)) + 0.5f);
			} else { // lineRanges > 1
				// Multiple lines report the box width, already narrowed if prefix and suffix space
				// was reserved.
				return boxWidth; // multiple lines use whole width
			}
		} catch (Exception e) {
			// On any exception the boxWidth is returned, and lineRanges may hold only part of the
			// text.
			LogCategory.utilities.log("Text error", text);					
		}
		return boxWidth;
	}
	
	public boolean isTruncated() {
		return truncated;
	}
	
	public List<int[]> getLineRanges() {
		return lineRanges;
	}
	
	public float getLastLineWidth() {
		return lastLineWidth;
	}
	
	public float getTotalWidth() {
		return lastLineWidth + prefixWidth;
	}
	
	public float getSuffixWidth() {
		return suffixWidth;
	}
}
