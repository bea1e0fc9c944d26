package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The element type of a JavaScript PSI element kept in stubs: the stub writes and reads its own state and makes its
 * PSI.
 */
public abstract class JSStubElementType<S extends JSStubElement<P>, P extends PsiElement> extends IStubElementType<S, P> {
  protected JSStubElementType(@NotNull String debugName) {
    // No language is passed to the super constructor.
    super(debugName, null);
  }

  @NotNull
  public String getExternalId() {
    // The external id is "JS." plus the debug name, so renaming a debug name changes the id, and
    // two JS stub types with the same debug name get the same id.
    return "JS." + getDebugName();
  }

  @Override
  public P createPsi(@NotNull S stub) {
    // The stub makes its own PSI and writes its own state; this type only passes the call on.
    return stub.createPsi();
  }

  @Override
  public void serialize(@NotNull S stub, @NotNull StubOutputStream dataStream) throws IOException {
    stub.serialize(dataStream);
  }

  /**
   * The PSI of a node parsed from source; null for the elements made only from stubs.
   */
  @Nullable
  public PsiElement construct(ASTNode node) {
    return null;
  }

  public boolean shouldIndexSymbol(@NotNull P psi) {
    // By default every element of this type is indexed as a symbol.
    return true;
  }
}
