/*
 * Holds one parsed DER element, which is its identifier byte, declared length and content bytes,
 * and reads the tag and constructed flag from that identifier.
 */
package com.zenvono.pay.crypto;

import java.io.IOException;
import java.math.BigInteger;

public class DerElement
{
  protected final int flags;

  protected final int tagNumber;

  protected final int length;

  protected final byte[] content;

  public DerElement(int flags, int length, byte[] content)
  {
    this.flags = flags;
    // The low five bits are the tag number: 0x30 gives 16 (SEQUENCE) and 0x02 gives 2 (INTEGER).
    this.tagNumber = (flags & 0x1F);
    this.length = length;
    this.content = content;
  }

  public int getTagNumber()
  {
    return this.tagNumber;
  }

  public boolean isConstructed()
  {
    // Bit 0x20 marks a constructed element, whose content is itself a series of elements.
    return (this.flags & 0x20) == 32;
  }

  public DerReader getContentReader() throws IOException
  {
    if (!isConstructed()) {
      throw new IOException("Invalid DER: can't parse primitive entity");
    }
    return new DerReader(this.content);
  }

  public BigInteger getInteger() throws IOException
  {
    if (this.tagNumber != 2) {
      throw new IOException("Invalid DER: object is not integer");
    }

    // The content is read as big-endian two's complement, so a leading 0x00 keeps a large modulus
    // positive.
    return new BigInteger(this.content);
  }
}
