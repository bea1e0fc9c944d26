package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The base of the stubs that are kept in the stub tree only for some of their elements (a doc comment is stored
 * when it carries what the indexes and types need); its flags come first in the layouts of the stubs built on it.
 */
@SuppressWarnings("rawtypes")
public abstract class JSPossiblyStoredStubImpl<T extends PsiElement> extends JSStubBase<T> {
  /**
   * Shared by every stub built on this class unless it overrides getFlagsStructure. Its size
   * decides whether the flags int is written at all.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure();

  protected JSPossiblyStoredStubImpl(T psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  protected JSPossiblyStoredStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    // The same structure is used to write and to read. If a subclass changed it on one side only,
    // the stream would get out of step.
    return FLAGS_STRUCTURE;
  }
}
