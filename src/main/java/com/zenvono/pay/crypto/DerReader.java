/*
 * Reads DER tag-length-value elements one at a time from a byte array. readElement takes one tag
 * byte, decodes the length with readLength, then reads that many value bytes; each call continues
 * where the last one stopped. Running out of bytes, or an unsupported length encoding, ends with
 * IOException.
 */
package com.zenvono.pay.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DerReader
{
  protected final InputStream in;

  public DerReader(byte[] der)
  {
    this.in = new ByteArrayInputStream(der);
  }

  public DerElement readElement() throws IOException
  {
    int tag = this.in.read();
    if (tag == -1) {
      throw new IOException("Invalid DER: stream too short, missing tag");
    }
    int length = readLength();
    byte[] value = new byte[length];
    // A read shorter than the length means the value is truncated.
    if (this.in.read(value) < length) {
      throw new IOException("Invalid DER: stream too short, missing value");
    }
    return new DerElement(tag, length, value);
  }

  private int readLength() throws IOException
  {
    int i = this.in.read();
    if (i == -1) {
      throw new IOException("Invalid DER: length missing");
    }
    // Short form: a first byte below 0x80 is the length itself, so 0x05 means five value bytes.
    if ((i & 0xFFFFFF80) == 0) {
      return i;
    }
    int num = i & 0x7F;
    // Long form: the low seven bits count the length bytes that follow. 0xFF, and counts above
    // four, are rejected so the result fits in an int.
    if ((i >= 0xFF) || (num > 4)) {
      throw new IOException("Invalid DER: length field too big (" + i + ")");
    }
    int length = 0;
    for (int j = 0; j < num; j++) {
      int b = this.in.read();
      if (b == -1) {
        throw new IOException("Invalid DER: length too short");
      }
      // Big-endian: 0x82 0x01 0x00 gives num 2 and length (0x01 << 8) | 0x00 = 256.
      length = (length << 8) | b;
    }
    // Four length bytes with the top bit set overflow to a negative int, for example 0x84 0x80
    // 0x00 0x00 0x00.
    if (length < 0) {
      throw new IOException("Invalid DER: negative length");
    }
    return length;
  }
}
