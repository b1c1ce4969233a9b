/*
 * Opens a file for random access and, for files that FileCipher.isEncrypted accepts, decodes each
 * block read through read(byte[], int, int) with a key derived from the file size.
 */
package com.nd.android.pandareaderlib.encoding;

import com.nd.android.pandareaderlib.util.cipher.FileCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class KeyedRandomAccessFile extends RandomAccessFile
{
  private int key = 0;
  private boolean decoding = false;

  public KeyedRandomAccessFile(String path, String mode)
    throws FileNotFoundException
  {
    super(path, mode);
    if (FileCipher.isEncrypted(path))
    {
      File file = new File(path);
      // The starting key depends on the file size, optionally combined with the path length
      if (FileCipher.isSizeKeyed(file))
        this.key = ((int)(new File(path).length() % 8L));
      else
        this.key = ((int)((new File(path).length() + path.length()) % 8L));
      // resolveKey may replace the size-based start key; a result of -1 leaves decoding off, and
      // reads return the stored bytes.
      this.key = FileCipher.resolveKey(file, this.key);
      this.decoding = this.key != -1;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int count)
    throws IOException
  {
    // The pointer is taken before the read so that decrypt learns where in the file the block
    // begins.
    long position = super.getFilePointer();
    int read = super.read(buffer, offset, count);
    if (this.decoding)
      FileCipher.decrypt(this.key, buffer, offset, read, (int)position);
    return read;
  }
}
