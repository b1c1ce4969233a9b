/*
 * An InputStream and DataInput over a file opened read-only as a KeyedRandomAccessFile. Every
 * method forwards to that file, so the bulk reads return bytes already decoded for keyed files,
 * and seek and length give random access that a plain stream lacks. The caller owns the stream and
 * must close it to release the file.
 */
package com.nd.android.pandareaderlib.encoding;

import java.io.DataInput;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RandomAccessInputStream extends InputStream
  implements DataInput
{
  /**
   * Opened in the constructor and never replaced; close releases it.
   */
  private KeyedRandomAccessFile file;

  public RandomAccessInputStream(String path)
    throws FileNotFoundException
  {
    this.file = new KeyedRandomAccessFile(path, "r");
  }

  @Override
  public int read()
    throws IOException
  {
    // A one-byte array routes the single-byte read through the file's three-argument read, the
    // method in which the keyed file decodes.
    byte[] single = new byte[1];
    int n = this.file.read(single, 0, 1);
    // Fewer than one byte read means end of file, so the result is -1; otherwise the mask turns
    // the signed byte into 0..255, so a byte 0xF0 read as -16 returns 240.
    return n < 1 ? -1 : single[0] & 0xff;
  }

  @Override
  public int read(byte[] buffer, int offset, int count)
    throws IOException
  {
    return this.file.read(buffer, offset, count);
  }

  @Override
  public int read(byte[] buffer)
    throws IOException
  {
    return this.file.read(buffer, 0, buffer.length);
  }

  public long length()
    throws IOException
  {
    return this.file.length();
  }

  public void seek(long position)
    throws IOException
  {
    this.file.seek(position);
  }

  @Override
  public boolean readBoolean()
    throws IOException
  {
    return this.file.readBoolean();
  }

  @Override
  public byte readByte()
    throws IOException
  {
    return this.file.readByte();
  }

  @Override
  public char readChar()
    throws IOException
  {
    return this.file.readChar();
  }

  @Override
  public double readDouble()
    throws IOException
  {
    return this.file.readDouble();
  }

  @Override
  public float readFloat()
    throws IOException
  {
    return this.file.readFloat();
  }

  @Override
  public void readFully(byte[] buffer)
    throws IOException
  {
    this.file.readFully(buffer);
  }

  @Override
  public void readFully(byte[] buffer, int offset, int count)
    throws IOException
  {
    this.file.readFully(buffer, offset, count);
  }

  @Override
  public int readInt()
    throws IOException
  {
    return this.file.readInt();
  }

  @Override
  public String readLine()
    throws IOException
  {
    return this.file.readLine();
  }

  @Override
  public long readLong()
    throws IOException
  {
    return this.file.readLong();
  }

  @Override
  public short readShort()
    throws IOException
  {
    return this.file.readShort();
  }

  @Override
  public String readUTF()
    throws IOException
  {
    return this.file.readUTF();
  }

  @Override
  public int readUnsignedByte()
    throws IOException
  {
    return this.file.readUnsignedByte();
  }

  @Override
  public int readUnsignedShort()
    throws IOException
  {
    return this.file.readUnsignedShort();
  }

  @Override
  public int skipBytes(int count)
    throws IOException
  {
    return this.file.skipBytes(count);
  }

  @Override
  public void close()
    throws IOException
  {
    // InputStream.close does nothing itself; the file is then closed, which releases its
    // descriptor.
    super.close();
    if (this.file != null)
      this.file.close();
  }
}
