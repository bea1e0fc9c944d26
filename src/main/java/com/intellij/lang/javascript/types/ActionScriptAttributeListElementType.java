/*
 * Binds the AS_ATTRIBUTE_LIST node type to ActionScript attribute-list classes. construct wraps a
 * parsed AST node in PSI, createStub turns that PSI into a stub, and deserialize rebuilds the stub
 * from index data.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.impl.ActionScriptAttributeListImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.lang.javascript.psi.stubs.impl.ActionScriptAttributeListStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ActionScriptAttributeListElementType extends JSAttributeListElementType {
  public ActionScriptAttributeListElementType() {
    super("AS_ATTRIBUTE_LIST");
  }

  @Override
  public @NotNull JSAttributeListStub createStub(final @NotNull JSAttributeList psi, final StubElement<?> parentStub) {
    return new ActionScriptAttributeListStubImpl(psi, parentStub, this);
  }

  @Override
  public PsiElement construct(final ASTNode node) {
    return new ActionScriptAttributeListImpl(node);
  }

  @Override
  public @NotNull JSAttributeListStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // Builds the same stub class as createStub, so a stub read back from the index has the same
    // class as one made from live PSI.
    return new ActionScriptAttributeListStubImpl(dataStream, parentStub, this);
  }

}
