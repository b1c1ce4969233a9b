package com.nd.android.pandareaderlib.encoding;

import java.io.IOException;
import java.util.LinkedList;

public abstract class AbstractFileSource
  implements ContentSource
{
  protected String name = null;
  protected RandomAccessText file = null;
  protected long length = 0L;

  protected LinkedList<Long> offsets;

  /** Where the line last read (or reached by previousLine or a seek) starts. */
  protected long lineStart = 0L;

  public AbstractFileSource(String name, long length)
  {
    this.name = name;
    this.length = length;
    this.offsets = new LinkedList<>();
  }

  @Override
  public long getLength()
    throws IOException
  {
    // Length and position come from the open file, not from the length field. Both report 0 until
    // file is set.
    return this.file != null ? this.file.length() : 0L;
  }

  @Override
  public long getPosition()
  {
    if (this.file == null) {
      return 0L;
    }
    try {
      return this.file.getFilePointer();
    } catch (IOException e) {
      // A file whose channel fails reports the position recorded by the last read.
      return this.length;
    }
  }

  @Override
  public long getLineStart()
  {
    return this.lineStart;
  }

  /** Charset code of the file's text (see RandomAccessText.charsetOf). */
  protected int charsetCode()
  {
    return 1;
  }

  /** Records that a line starting at position is being read. */
  protected void markLineStart(long position)
  {
    this.lineStart = position;
  }

  @Override
  public void previousLine()
    throws IOException
  {
    if (this.file == null) {
      return;
    }
    long start = this.file.previousLineStart(charsetCode(), this.file.getFilePointer());
    this.file.seek(start);
    this.lineStart = start;
  }
}
