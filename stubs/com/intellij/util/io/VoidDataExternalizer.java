// Stand-in for the IDE platform's VoidDataExternalizer: only what this project calls.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;

/** Stores nothing, for an index whose values are all null. */
public final class VoidDataExternalizer implements DataExternalizer<Void> {
  public static final VoidDataExternalizer INSTANCE = new VoidDataExternalizer();

  @Override
  public void save(DataOutput out, Void value) {
  }

  @Override
  public Void read(DataInput in) {
    return null;
  }
}
