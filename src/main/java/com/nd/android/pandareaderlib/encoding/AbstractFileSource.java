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
    return this.file != null ? this.file.getFilePointer() : 0L;
  }
}
