/*
 * Joins text segments for speech into one buffer, each segment tagged with an id and its start and
 * end in its source. It maps between absolute buffer offsets, segment indexes and reading
 * progress. clear resets the count and text but keeps the segment objects, and appendSegment
 * overwrites those before adding new ones. The progress methods classify characters as speakable
 * once per fill and cache the result, and findPositionForPercent keeps a scan cursor between
 * calls.
 */
package com.baidu.shucheng91.bookread.text.tts;

import java.util.ArrayList;

public class SpeechTextBuffer {
	private ArrayList<TextSegment> segments = null;
	/**
	 * Per-character speakable flags, covering only the first 512 characters of text.
	 */
	private boolean[] speakable = null;
	/**
	 * -1 means not yet computed; clear sets it back so that the next progress call reclassifies
	 * the text.
	 */
	private int speakableCount = -1;
	/**
	 * Index of the last live segment; entries after it in segments are stale and get overwritten
	 * by later appends.
	 */
	private int lastSegmentIndex = -1;
	/**
	 * Scan cursor, and the count of speakable characters passed so far, kept between
	 * findPositionForPercent calls so that a larger target continues from where the last scan
	 * stopped.
	 */
	private int scanPosition = 0;
	private int scanCount = 0;

	private StringBuffer text = new StringBuffer(512);
	/**
	 * 暂停标志
	 */
	private boolean paused;

	public SpeechTextBuffer() {
		speakable = new boolean[512];
	}

	public void clear() {

		text.delete(0, text.length());
		lastSegmentIndex = -1;
		speakableCount = -1;

		scanPosition = 0;
		scanCount = 0;
		paused = false;
	}

	public boolean hasSegments() {
		return lastSegmentIndex != -1;
	}

	public boolean isEmpty() {

		return text != null && text.toString().length() == 0;
	}

	public void appendSegment(long id, String segment, int start, int end) {

		if (segments == null) {
			segments = new ArrayList<TextSegment>(10);
		}

		lastSegmentIndex++;

		// Reuses a stale TextSegment when one exists at this index; the buffer length before the
		// append becomes the segment's offset in the buffer.
		if (segments.size() > lastSegmentIndex) {
			segments.get(lastSegmentIndex).update(id, start, end, text.length());
		} else {
			TextSegment segmentObj = new TextSegment(id, start, end, text.length());
			segments.add(segmentObj);
		}
		
		text.append(segment);
	}

	public final String getText() {
		return text.toString();
	}

	/**
	 * 查找偏移所在的段落序号
	 */
	public int findSegmentIndex(int offset) {
		// Sums segment lengths in order and returns the first index whose running total passes
		// offset. For example, lengths 10 and 20 with offset 15 give 1. An offset past all
		// segments gives 0, and -1 means no list exists yet.
		int result = -1;
		if (segments != null) {
			int length = 0;
			result = 0;
			for (int i = 0; i <= lastSegmentIndex; i++) {
				length += segments.get(i).getLength();
				if (length > offset) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	public boolean isNearEnd(int baseline, int end, boolean isOneChar) {
		int progress;
		int len = text.length();
		// The speakable flags and count are computed on first use after a clear and then reused.
		if (speakableCount == -1) {
			boolean blankCheck = false;
			for (int i = 0; i < len && i < speakable.length; i++) {
				// Characters from this fixed set of blanks and punctuation are marked not
				// speakable.
				blankCheck = "　「*_&…」\n\r/:-?. ".contains(text.charAt(i) + "");
				if (!blankCheck) {
					speakable[i] = true;
					speakableCount++;
				} else {
					speakable[i] = false;
				}
			}
		}
		// With isOneChar, progress is measured over all characters; otherwise it is measured over
		// speakable ones. For example, end 48 in 100 characters gives (50 * 100 / 100) = 50.
		if (isOneChar) {
			progress = (int) ((end + 2) * 100.0f / len);
		} else {
			progress = (int) ((end + 2) * 100.0f / speakableCount);
		}
		// True when the larger of progress and baseline reaches 99.
		return (progress > baseline ? progress : baseline) >= 99 ? true : false;
	}

	public int findPositionForPercent(int progress, boolean isOneChar) {
		int pos = -1;
		int len = text.length();
		if (speakableCount == -1) {
			boolean blankCheck = false;
			for (int i = 0; i < len && i < speakable.length; i++) {
				blankCheck = "　「*_&…」\n\r/:-?. ".contains(text.charAt(i) + "");
				if (!blankCheck) {
					speakable[i] = true;
					speakableCount++;
				} else {
					speakable[i] = false;
				}
			}
		}
		if (isOneChar) {
			// For example, 40% of 200 characters gives 40 * 200 / 100 + 1 = 81.
			pos = progress * len / 100 + 1;
		} else {
			// Number of speakable characters to pass; for example, count 100 at 50% gives 51. The
			// first position reached once the count meets the target is returned after skipping
			// blanks.
			int target = speakableCount * progress / 100 + 1;
			// Scanning resumes from the saved cursor, so a target at or below the count already
			// passed returns the cursor's position at once.
			while (scanPosition < len && scanPosition < speakable.length) {
				if (scanCount >= target) {
					pos = skipBlanks(scanPosition);
					break;
				}
				if (speakable[scanPosition++]) {
					scanCount++;
				}
			}
        	// If the scan reaches the end without meeting the target, the cursor resets and -1 is
        	// returned, so the next call scans from the start.
        	if (pos == -1) {
        		scanPosition = 0;
        		scanCount = 0;
        	}
		}
		return pos;
	}

	/**
	 * 查找一个段落在整个文本中的偏移
	 */
	public int getSegmentOffset(int index) {
		if (segments == null) {
			return -1;
		}
		long segmentId = segments.get(index).getSegmentId();
		// A segment with the first segment's id gets the negated start of the first segment, so
		// subtracting it in getOffsetInSegment adds that start back. For example, start 30 and
		// absolute 5 give 35.
		if (segmentId == segments.get(0).getSegmentId()) {
			// same segment as the first one
			return segments.get(0).getStart() * -1;
		}

		// Otherwise the result is the sum of the lengths of earlier segments whose id differs from
		// this segment's id.
		int offset = 0;
		long lastId = segmentId;
		for (int i = 0; i < index; i++) {
			if (lastId != segments.get(i).getSegmentId()) {
				offset += segments.get(i).getLength();
			}
		}
		return offset;
	}

	public int skipBlanks(int position) {
		int temPosition = position;
		// Never moves past the last index, so a position already at or beyond it comes back
		// unchanged.
		while (temPosition < text.length() - 1
				&& (text.charAt(temPosition) == '　' || text.charAt(temPosition) == ' ' ||
						text.charAt(temPosition) == '\r' || text.charAt(temPosition) == '\n')) {
			temPosition++;
		}

		return temPosition;
	}

	public int getOffsetInSegment(int absoluteOffset) {

		// Converts an absolute buffer offset into a position relative to its segment, using the
		// offset from getSegmentOffset.
		int offset = getSegmentOffset(findSegmentIndex(absoluteOffset));
		return absoluteOffset - offset;
	}

	public long getSegmentId(int index) {

		// Returns -1 when there are no segments or the index is past the last live one.
		return segments != null && index <= lastSegmentIndex ? segments.get(index).getSegmentId() : -1;
	}

	public long getCurrentSegmentId() {

		return getSegmentId(lastSegmentIndex);
	}

	public int getCurrentEnd() {
		// End of the last appended segment in its source, or -1 when no segment list exists.
		return segments == null ? -1 : segments.get(lastSegmentIndex).getEnd();
	}

	public int getScanIndex() {
		return scanPosition;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
