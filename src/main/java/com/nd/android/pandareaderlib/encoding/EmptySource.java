/*
 * A do-nothing ContentSource shared through the single EMPTY instance: every query returns 0 or
 * null, and seek, close and previousLine change nothing, so callers can hold it where no text is
 * open.
 */
package com.nd.android.pandareaderlib.encoding;

public class EmptySource
  implements com.nd.android.pandareaderlib.encoding.ContentSource
{
  public static final EmptySource EMPTY = new EmptySource();

  /**
   * Private so that EMPTY stays the only instance.
   */
  private EmptySource()
  {
  }

  @Override
  public StringBuffer getText()
  {
    return null;
  }

  @Override
  public long getRemaining()
  {
    return 0L;
  }

  @Override
  public void seek(long position, boolean real)
  {
  }

  @Override
  public long getPosition()
  {
    return 0L;
  }

  @Override
  public long getLength()
  {
    return 0L;
  }

  @Override
  public long getBufferSize()
  {
    return 0L;
  }

  @Override
  public String getTitle()
  {
    return null;
  }

  @Override
  public String readLine()
  {
    return null;
  }

  @Override
  public void close()
  {
  }

  @Override
  public long getLineStart()
  {
    return 0L;
  }

  @Override
  public void previousLine()
  {
  }
}
