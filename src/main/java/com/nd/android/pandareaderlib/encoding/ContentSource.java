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

  public abstract void seek(long position, boolean flag)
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
}
