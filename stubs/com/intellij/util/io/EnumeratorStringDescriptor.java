// Stand-in for the IDE platform's EnumeratorStringDescriptor: only what this project calls.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** Stores a string key as modified UTF-8. */
public class EnumeratorStringDescriptor implements KeyDescriptor<String> {
  public static final EnumeratorStringDescriptor INSTANCE = new EnumeratorStringDescriptor();

  @Override
  public void save(DataOutput out, String value) throws IOException {
    out.writeUTF(value);
  }

  @Override
  public String read(DataInput in) throws IOException {
    return in.readUTF();
  }
}
