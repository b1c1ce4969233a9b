/*
 * Reads a file through a plain RandomAccessFile, with no decoding, offering byte reads, seeks and
 * multi-byte numbers built by ColorUtil from fixed-size arrays. Instances come only from open,
 * which returns null instead of throwing, and tryGetPosition and seekQuietly likewise swallow I/O
 * errors, so a caller can remember a position and later return to it. After close the file field
 * is null, and seek then does nothing.
 */
package com.nd.android.pandareaderlib.encoding;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileReader
  implements Closeable
{
  private RandomAccessFile file = null;
  private String path;

  private RandomFileReader(String path)
    throws FileNotFoundException
  {
    this.path = path;
    this.file = new RandomAccessFile(path, "r");
  }

  // Returns null when the file cannot be opened
  public static RandomFileReader open(String path)
  {
    RandomFileReader reader = null;
    try
    {
      reader = new RandomFileReader(path);
    }
    catch (FileNotFoundException e)
    {
    }
    return reader;
  }

  public final int readBytes(byte[] buffer)
    throws IOException
  {
    // After close the field is null, and this read reports that as an IOException rather than
    // failing with a null reference.
    if (this.file == null)
      throw new IOException("input stream is null");
    // May return fewer bytes than buffer.length, or -1 at end of file, so callers that need a full
    // buffer must loop.
    return this.file.read(buffer, 0, buffer.length);
  }

  public final int readBytesRange(byte[] buffer, int offset, int count)
    throws IOException
  {
    return this.file.read(buffer, offset, count);
  }

  public final int skip(int count)
    throws IOException
  {
    return this.file.skipBytes(count);
  }

  public final int read()
    throws IOException
  {
    return this.file.read();
  }

  public final byte readByte()
    throws IOException
  {
    return this.file.readByte();
  }

  public final short readShort()
    throws IOException
  {
    byte[] bytes = new byte[2];
    this.file.readFully(bytes);
    return ColorUtil.toShort(bytes, -1);
  }

  public final int readInt()
    throws IOException
  {
    byte[] bytes = new byte[4];
    this.file.readFully(bytes);
    return ColorUtil.toInt(bytes, -1);
  }

  public final long readLong()
    throws IOException
  {
    byte[] bytes = new byte[8];
    this.file.readFully(bytes);
    return ColorUtil.toLong(bytes, -1);
  }

  public long getLength()
    throws IOException
  {
    return this.file.length();
  }

  public boolean isEof()
    throws IOException
  {
    // True once the pointer reaches or passes the length, e.g. pointer 100 in a 100-byte file;
    // seeking past the end also counts.
    return this.file.getFilePointer() >= getLength();
  }

  public void seek(long position)
    throws IOException
  {
    if (this.file != null)
      this.file.seek(position);
  }

  public long getPosition()
    throws IOException
  {
    return this.file.getFilePointer();
  }

  // Returns -1 when the position cannot be read
  public long tryGetPosition()
  {
    long position = -1L;
    try
    {
      position = getPosition();
    }
    catch (IOException e)
    {
    }
    return position;
  }

  // Seeks to a non-negative position, ignoring I/O errors
  public void seekQuietly(long position)
  {
    // A negative position, such as the -1 from tryGetPosition, is ignored rather than passed to
    // seek, which would throw.
    if (position >= 0L)
    {
      try
      {
        seek(position);
      }
      catch (IOException e)
      {
      }
    }
  }

  @Override
  public void close()
    throws IOException
  {
    if (this.file != null)
    {
      this.file.close();
      this.file = null;
    }
  }

  public String getPath()
  {
    return this.path;
  }
}
