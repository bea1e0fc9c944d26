// Stand-in for the IDE platform's EnumDataDescriptor: only what this project calls.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class EnumDataDescriptor<T extends Enum<T>> implements KeyDescriptor<T> {
  private final Class<T> myEnumClass;

  public EnumDataDescriptor(Class<T> enumClass) {
    myEnumClass = enumClass;
  }

  @Override
  public void save(DataOutput out, T value) throws IOException {
    // A fixed four-byte ordinal here; the platform writes it in variable length.
    out.writeInt(value.ordinal());
  }

  @Override
  public T read(DataInput in) throws IOException {
    return myEnumClass.getEnumConstants()[in.readInt()];
  }
}
