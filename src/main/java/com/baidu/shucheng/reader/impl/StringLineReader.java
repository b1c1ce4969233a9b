/*
 * Serves a string line by line as a ContentSource, tracking the offset just past the last line
 * returned and where that line began. Title, remaining, seek and buffer size throw, and readLine
 * always returns null.
 */
package com.baidu.shucheng.reader.impl;

import com.nd.android.pandareaderlib.encoding.ContentSource;

class StringLineReader
  implements ContentSource
{
  private String text;

  private int offset;

  private int lineStart;

  StringLineReader(String text)
  {
    this.text=text;
    offset=0;
  }

  @Override
  public void close() {
  }

  /** Returns the next line of the text without its line break, or null at the end. */
  @Override
  public StringBuffer getText()
  {
    if (offset >= text.length()) {
      return null;
    }
    int i = this.text.indexOf("\n", offset);
    if (i < 0) {
      i = this.text.length();
    }
    lineStart = offset;
    StringBuffer value = new StringBuffer();
    value.append(this.text.substring(this.offset, i));
    // Skipping the newline can leave offset one past the end. For "ab\ncd" successive calls return
    // "ab" (offset 3), then "cd" (offset 6), then null.
    offset=(i + 1);
    return value;
  }

  @Override
  public long getPosition()
  {
    return this.offset;
  }

  @Override
  public long getLength() {
    return this.text.length();
  }

  @Override
  public String getTitle()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getRemaining() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void seek(long paramLong, boolean paramBoolean) {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getBufferSize() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String readLine() {
    return null;
  }

  @Override
  public long getLineStart() {
    return this.lineStart;
  }

  /** Moves back to the start of the line holding the character before the current offset. */
  @Override
  public void previousLine() {
    int end = Math.min(offset, text.length());
    // Worked case for "ab\ncd": at offset 6, end is 5 and the search from index 3 finds the break
    // at 2, so offset becomes 3. At offset 3 no break is found, so offset becomes 0.
    offset = end < 2 ? 0 : this.text.lastIndexOf('\n', end - 2) + 1;
    lineStart = offset;
  }
}
