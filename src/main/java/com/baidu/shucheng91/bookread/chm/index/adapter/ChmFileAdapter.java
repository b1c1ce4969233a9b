/*
 * Serves CHM table-of-contents entries from raw TOC data. When parseToc yields a list, every entry
 * is numbered by its place and served directly. Otherwise entries are read lazily from the stream
 * at the offsets given by readOffsets, and cached in a window that begins at windowStart. In both
 * cases the constructor guesses one charset from up to 20 leading titles and tags the entries with
 * it, so all titles decode the same way.
 */
package com.baidu.shucheng91.bookread.chm.index.adapter;

import com.baidu.shucheng91.bookread.chm.index.ChmStringDecoder;
import com.nd.android.pandareaderlib.encoding.RandomAccessInputStream;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ChmFileAdapter extends ChmIndexAdapter  {
	
	public static int windowSize = 0;
	/**
	 * Computed once at class load from windowSize's initial 0, so it is 1, and later changes to
	 * windowSize do not alter it.
	 */
	private static final int maxWindow = windowSize * 2 + 1;

	/**
	 * Byte offset of each entry in the TOC data; in lazy mode its length is the entry count that
	 * getCount reports.
	 */
	private int[] offsets;
	private String key;
	private ArrayList<CHMIndex> windowList;
	/** windowStart等于windowList列表对应的chm下标 */
	private int windowStart;
	private RandomAccessInputStream stream;
	private ArrayList<CHMIndex> allIndexes;

	public ChmFileAdapter(String tocData, ChmStringDecoder stringDecoder)
			throws IOException {
		this.stream = new RandomAccessInputStream(tocData);
		this.offsets = CHMIndex.readOffsets(tocData);
		this.allIndexes = CHMIndex.parseToc(tocData).getIndexes();
		if (allIndexes != null) {
			int size = allIndexes.size();
			for (int i = 0; i < size; i++) {
				allIndexes.get(i).setPosition(i);
			}
		}
		// With a null decoder no charset is chosen and key stays null.
		if (stringDecoder != null) {
			loadWindow(stringDecoder);
		}
	}

	private void loadWindow(ChmStringDecoder stringDecoder) throws IOException {
		ArrayList<CHMIndex> list = allIndexes;
		if (allIndexes == null) {
			// In lazy mode only the first 20 entries are read, and they also become the starting
			// window at index 0.
			list = CHMIndex.readIndexes(this.stream, offsets[0], 20, null, 0);
		}
		StringBuilder buffer = new StringBuilder();
		int minus = Math.min(20, list.size());
		for (int i = 0; i < minus; i ++) {
			buffer.append(list.get(i).getTitle());
		}
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so titles held as one char per byte
		// turn back into their raw bytes for detection.
		key = stringDecoder.decode(buffer.toString().getBytes("ISO-8859-1"));
		if (allIndexes != null) {
			for (CHMIndex index : allIndexes) {
				index.setCharset(this.key);
			}
		} else {
			windowStart = 0;
			windowList = list;
			for (CHMIndex index : windowList) {
				index.setCharset(this.key);
			}
		}
	}

	@Override
	public int getCount() {
		return allIndexes == null ? offsets.length : allIndexes.size();
	}

	@Override
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetInvalidated();
	}

	@Override
	public CHMIndex getIndex(int position) {
		CHMIndex pointer = null;
		if (allIndexes != null) {
			pointer = allIndexes.get(position);
		} else {
			try {
				// A cached hit needs a window and a position inside it; position 0 is always
				// re-read.
				if (windowList != null && position >= windowStart && position != 0 && position < windowStart + windowList.size()) {
					pointer = windowList.get(position - windowStart);
				} else {
					// With windowSize 0, windowStart never moves off 0, so every call reads one
					// entry at offsets[position] and returns it.
					if (windowSize == 0) {
						if (windowStart != position || position == 0 || windowList == null) {
							windowList = CHMIndex.readIndexes(this.stream, offsets[position], maxWindow, key, position);
						}
						pointer = windowList.get(0);
					} else {
						// On the first lazy load with a window, start windowSize entries before
						// position, clipped at 0, and read at most maxWindow entries without going
						// past the last offset.
						if (windowList == null) {
							windowStart = Math.max(position - windowSize, 0);
							windowList = CHMIndex.readIndexes(this.stream, offsets[windowStart], Math.min(offsets.length - windowStart, maxWindow), key, windowStart);
							pointer = windowList.get(position - windowStart);
						} else if (windowStart > windowSize + position || windowStart + maxWindow + windowSize < position) {
							windowStart = Math.max(position - windowSize, 0);
							windowList = CHMIndex.readIndexes(this.stream, offsets[windowStart], Math.min(offsets.length - windowStart, maxWindow), key, windowStart);
							pointer = windowList.get(position - windowStart);
						} else {
							if (windowStart > position) {
								// Moving backwards: read the entries from readStart up to windowStart,
								// then append up to windowSize entries from the old window's head.
								int readStart = Math.max(0, position - windowSize);
								int readCount = windowStart - readStart;
								ArrayList<CHMIndex> heads = CHMIndex.readIndexes(this.stream, offsets[readStart], readCount, key, readStart);
								int keepCount = Math.min(windowSize - readCount, windowList.size());
								for (int i = 0; i < keepCount; i ++) {
									heads.add(windowList.get(i));
								}
								windowStart = readStart;
								windowList = heads;
								pointer = windowList.get(position - windowStart);
							} else if (windowStart < position) {
								int readStart = windowStart + windowList.size();
								int readCount = Math.min(offsets.length, windowSize + position + 1) - readStart;
								ArrayList<CHMIndex> tails = CHMIndex.readIndexes(this.stream, offsets[readStart], readCount, key, readStart);
								ArrayList<CHMIndex> ret = new ArrayList<CHMIndex>();
								int keepCount = Math.min(windowList.size(), maxWindow - readCount);
								int keepStart = windowList.size() - keepCount;
								for (int i = 0; i < keepCount; i ++) {
									ret.add(windowList.get(keepStart + i));		
								}
								ret.addAll(tails);
								windowStart = readStart - keepCount;
								windowList = ret;
								pointer = windowList.get(position - windowStart);
							}
						}
					}
				}
			} catch (IOException e) {
			}
		}
		// Null when a stream read failed, since the IOException above is swallowed.
		return pointer;
	}

	@Override
	public ArrayList<CHMIndex> getIndexes() {
		return allIndexes;
	}

	@Override
	public void reverseOrder() {
		// Only the parsed list is reversed; in lazy mode the order and numbering stay as read.
		if (allIndexes != null) {
			Collections.reverse(allIndexes);
		}
	}

	@Override
	public void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
