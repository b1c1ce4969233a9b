package com.baidu.shucheng.reader.impl;

import com.nd.android.pandareaderlib.encoding.ContentSource;

/**
 * Serves an in-memory string as a ContentSource, one line per getText call. Most other reading
 * operations are unsupported.
 */
class StringLineReader
  implements ContentSource
{
  private String text;

  private int offset;

  StringLineReader(String paramString)
  {
    this.text=paramString;
    offset=0;
  }

  @Override
  public void close() {
  }

  /** Returns the next line of the text without its line break, or null at the end. */
  @Override
  public StringBuffer getText()
  {
    // Empty text yields no lines, and a trailing newline adds no empty last line.
    if (offset >= text.length()) {
      return null;
    }
    int i = this.text.indexOf("\n", offset);
    if (i < 0) {
      i = this.text.length();
    }
    StringBuffer value = new StringBuffer();
    value.append(this.text.substring(this.offset, i));
    // Without a final newline, offset ends one past the length: for "ab" it becomes 3.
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
}
