package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlLanguage;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Type of an SQL node that is kept in the stub tree, so that its name can be read without parsing the file.
 */
public abstract class SqlStubElementType<S extends StubElement<T>, T extends SqlElement> extends IStubElementType<S, T> {
  protected SqlStubElementType(@NotNull @NonNls String debugName) {
    // Every subtype belongs to the base SQL language; a subclass cannot pass another one.
    super(debugName, SqlLanguage.INSTANCE);
  }

  /** The PSI of a stub is the element it was built from; a stub read back from storage has none here. */
  @Override
  public T createPsi(@NotNull S stub) {
    // The message names the element type by its toString, its debug name.
    throw new IllegalStateException("no PSI bound to the stub of " + this);
  }
}
