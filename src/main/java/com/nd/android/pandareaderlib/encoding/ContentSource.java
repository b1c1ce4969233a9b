package com.nd.android.pandareaderlib.encoding;

import java.io.IOException;

/**
 * Text readable by line or as a buffer, with long positions. An empty source returns null text and
 * lines.
 */
public abstract interface ContentSource
{
  public abstract StringBuffer getText()
    throws IOException;

  public abstract void seek(long position, boolean real)
    throws IOException;

  public abstract long getPosition();

  public abstract long getLength()
    throws IOException;

  public abstract String readLine()
    throws IOException;

  public abstract void close();

  public abstract long getRemaining()
    throws IOException;

  public abstract long getBufferSize();

  public abstract String getTitle();

  /** Position where the line last read (or reached by previousLine) starts. */
  public abstract long getLineStart();

  /**
   * Moves back to the start of the line that ends before the current position, so that the next
   * read returns it; at the start of the text it stays at 0.
   */
  public abstract void previousLine()
    throws IOException;
}
