// Stand-in for the IDE platform's StubInputStream: only what this project calls.
package com.intellij.psi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) {
    super(in);
  }

  public String readNameString() throws IOException {
    return readBoolean() ? readUTF() : null;
  }

  public com.intellij.util.io.StringRef readName() throws IOException {
    return com.intellij.util.io.StringRef.fromString(readNameString());
  }

  public String readUTFFast() throws IOException {
    return readUTF();
  }

  /**
   * Each byte carries seven bits, low bits first, which is not the platform's variable-length int
   * encoding.
   */
  public int readVarInt() throws IOException {
    int result = 0;
    for (int shift = 0; ; shift += 7) {
      int b = readUnsignedByte();
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return result;
    }
  }
}
