// Stand-in for the IDE platform's StubOutputStream: only what this project calls.
package com.intellij.psi.stubs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(OutputStream out) {
    super(out);
  }

  /** A name may be null: a flag tells whether it follows. */
  public void writeName(String name) throws IOException {
    writeBoolean(name != null);
    if (name != null) writeUTF(name);
  }

  public void writeUTFFast(String value) throws IOException {
    writeUTF(value);
  }

  public void writeVarInt(int value) throws IOException {
    while ((value & ~0x7F) != 0) {
      writeByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeByte(value);
  }
}
