/*
 * Generic stub for destructuring elements that stores only the common stub data under an empty
 * flag layout. Whatever T a caller picks, createPsi builds a JSDestructuringElementImpl and casts
 * it to T.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.impl.JSDestructuringElementImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a destructuring; the stubs of its kinds (parameters...) add their flags after these.
 */
@SuppressWarnings("rawtypes")
public class JSDestructuringElementStubImpl<T extends PsiElement> extends JSStubBase<T> {
  /**
   * An empty layout; it is protected and static, so stubs of specific destructuring kinds can
   * refer to it when placing their own flags after it.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure();

  public JSDestructuringElementStubImpl(T psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public JSDestructuringElementStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType)
    throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  @SuppressWarnings("unchecked")
  public T createPsi() {
    // Because of erasure this cast checks nothing here: if T is not a type that
    // JSDestructuringElementImpl has, the ClassCastException surfaces where the caller uses the
    // result.
    return (T)new JSDestructuringElementImpl(this);
  }

  @Override
  @NotNull
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }
}
