// Stand-in for the IDE platform's NullableDataExternalizer: only what this project calls.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NullableDataExternalizer<T> implements DataExternalizer<T> {
  private final DataExternalizer<T> myNotNullExternalizer;

  public NullableDataExternalizer(DataExternalizer<T> externalizer) {
    myNotNullExternalizer = externalizer;
  }

  @Override
  public void save(DataOutput out, T value) throws IOException {
    out.writeBoolean(value != null);
    if (value != null) myNotNullExternalizer.save(out, value);
  }

  @Override
  public T read(DataInput in) throws IOException {
    return in.readBoolean() ? myNotNullExternalizer.read(in) : null;
  }
}
