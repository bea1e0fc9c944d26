// Stand-in for the IDE platform's DataInputOutputUtil: only what this project calls.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class DataInputOutputUtil {
  private DataInputOutputUtil() {
  }

  /** Writes a non-negative int in 7-bit groups, smallest first; a negative one takes five bytes. */
  public static void writeINT(DataOutput out, int value) throws IOException {
    // Not the platform's byte layout for ints.
    while ((value & ~0x7F) != 0) {
      out.writeByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.writeByte(value);
  }

  public static int readINT(DataInput in) throws IOException {
    int result = 0;
    for (int shift = 0; ; shift += 7) {
      int b = in.readUnsignedByte();
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return result;
    }
  }
}
