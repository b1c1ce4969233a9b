package com.nd.android.pandareaderlib.encoding;

import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.HashMap;

/**
 * Maps character indexes in text to byte positions. Encoding codes are 1 "GBK", 2 "UTF-16LE", 3
 * "utf8", 4 "UTF-16BE" and 5 "Big5"; any other code logs a warning.
 */
public class TextIndex
{
  private String text;
  private int encoding;
  private long offset = 0L;
  private int cachedLength = -1;
  private HashMap<Integer, Integer> indexCache = null;

  public final int getCharCount()
  {
    // -1 means the length is not yet computed. setText resets it, so the length follows the current
    // text.
    if (this.cachedLength == -1)
    {
      if ((this.text != null) && (this.text.length() != 0))
        this.cachedLength = this.text.length();
      else
        this.cachedLength = 0;
    }
    return this.cachedLength;
  }

  public void setEncoding(int encoding)
  {
    this.encoding = encoding;
    this.indexCache = null;
  }

  public void setOffset(long offset)
  {
    this.offset = offset;
  }

  public String getText()
  {
    return this.text;
  }

  public void setText(String text)
  {
    this.text = text;
    this.cachedLength = -1;
    this.indexCache = null;
  }

  // Advances start by the number of characters that the given byte count decodes to
  public int getCharIndex(long bytePosition, int start, int count, long baseOffset, int end)
  {
    // Bytes between start and bytePosition. Example, utf8 text "a中b", start 0, end 3, bytePosition
    // 4: the four bytes decode to "a中", so 2 is returned. A count beyond the encoded slice throws,
    // and the catch returns start unchanged.
    int byteCount = (int)(bytePosition - start);
    if (byteCount >= 0)
    {
      String decoded;
      try
      {
        switch (this.encoding)
        {
        case 1:
        {
          byte[] bytes = this.text.substring(start, end).getBytes("GBK");
          decoded = new String(bytes, 0, byteCount, "GBK");
          break;
        }
        case 2:
        {
          byte[] bytes = this.text.substring(start, end).getBytes("UTF-16LE");
          decoded = new String(bytes, 0, byteCount, "UTF-16LE");
          break;
        }
        case 3:
        {
          byte[] bytes = this.text.substring(start, end).getBytes("utf8");
          decoded = new String(bytes, 0, byteCount, "utf8");
          break;
        }
        case 4:
        {
          byte[] bytes = this.text.substring(start, end).getBytes("UTF-16BE");
          decoded = new String(bytes, 0, byteCount, "UTF-16BE");
          break;
        }
        case 5:
        {
          byte[] bytes = this.text.substring(start, end).getBytes("Big5");
          decoded = new String(bytes, 0, byteCount, "Big5");
          break;
        }
        default:
          LogUtil.warn("getCharIndex() error code ....");
          return start;
        }
      }
      catch (Exception exception)
      {
        LogUtil.error(exception);
        return start;
      }
      start += decoded.length();
    }
    return start;
  }

  // Byte offset of the given character index, cached per index
  public long getByteOffset(int index)
  {
    long byteOffset;
    if (index == 0)
    {
      byteOffset = this.offset;
    }
    else
    {
      if (this.indexCache == null)
        this.indexCache = new HashMap<>();
      Integer key = new Integer(index);
      Integer cached = this.indexCache.get(key);
      if (cached != null)
      {
        // The cache stores lengths relative to the text, so offset is added on every lookup and
        // setOffset needs no cache reset. setText and setEncoding clear it. Example, utf8
        // "a中b", offset 100, index 2: 4 + 100 = 104.
        byteOffset = cached.intValue() + this.offset;
      }
      else
      {
        int byteLength = getByteLength(index);
        Integer value = new Integer(byteLength);
        this.indexCache.put(key, value);
        byteOffset = byteLength + this.offset;
      }
    }
    return byteOffset;
  }

  public int getByteLength(int index)
  {
    // Stays 0 for an unknown encoding or when substring throws, as for an index past the text
    // length. An index of -1 is logged and treated as 0.
    int i = 0;
    try
    {
      if (index == -1)
      {
        LogUtil.error("index error -1");
        index = 0;
      }
      switch (this.encoding)
      {
      case 1:
        i = this.text.substring(0, index).getBytes("GBK").length;
        break;
      case 2:
        i = this.text.substring(0, index).getBytes("UTF-16LE").length;
        break;
      case 3:
        i = this.text.substring(0, index).getBytes("utf8").length;
        break;
      case 4:
        i = this.text.substring(0, index).getBytes("UTF-16BE").length;
        break;
      case 5:
        i = this.text.substring(0, index).getBytes("Big5").length;
        break;
      default:
        LogUtil.warn("getCharLocation() error code ....");
        break;
      }
    }
    catch (Exception exception)
    {
      LogUtil.error(exception);
    }
    return i;
  }
}
