/*
 * Abstract stub base for named declarations. The name is captured from the PSI, or read from the
 * stream after the base data, and serialize writes it back in that same position. The flag layout
 * is empty, and index adds nothing to the sink.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stub of a named declaration: its name follows the flags.
 */
@SuppressWarnings("rawtypes")
public abstract class JSQualifiedObjectStubBase<T extends PsiNamedElement> extends JSStubBase<T> {
  protected static final FlagsStructure FLAGS_STRUCTURE = FlagsStructure.EMPTY;

  @Nullable private final String myName;

  protected JSQualifiedObjectStubBase(@NotNull T psi, @Nullable StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
    // The name may be null, as the field's annotation allows.
    myName = psi.getName();
  }

  protected JSQualifiedObjectStubBase(@NotNull StubInputStream dataStream, @Nullable StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
    // Read only after the base constructor has consumed the common data, matching the order
    // serialize writes.
    myName = dataStream.readNameString();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
    dataStream.writeName(myName);
  }

  @Nullable
  public String getName() {
    return myName;
  }

  /**
   * Whether the declaration goes into the index of global symbols.
   */
  protected boolean doIndexGlobalSymbol() {
    // Defaults to true; a subclass can override it to keep a declaration out of that index.
    return true;
  }

  /**
   * Adds nothing to the sink at this level, so a named declaration is indexed only by what a
   * subclass adds.
   */
  @Override
  public void index(IndexSink sink) {
  }
}
