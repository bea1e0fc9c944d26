// Stand-in for the IDE platform's IStubElementType: only what this project calls.
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public abstract class IStubElementType<StubT extends StubElement<?>, PsiT extends PsiElement> extends IElementType {
  public IStubElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract PsiT createPsi(StubT stub);

  /** Whether the node gets a stub of its own. */
  public boolean shouldCreateStub(com.intellij.lang.ASTNode node) {
    return true;
  }

  @SuppressWarnings("rawtypes")
  public abstract StubT createStub(PsiT psi, StubElement<?> parentStub);

  public abstract void serialize(StubT stub, StubOutputStream dataStream) throws IOException;

  @SuppressWarnings("rawtypes")
  public abstract StubT deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException;
}
