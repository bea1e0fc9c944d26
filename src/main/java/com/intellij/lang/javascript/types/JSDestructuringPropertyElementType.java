/*
 * Element type for a property inside an object destructuring pattern. The stub type parameter is
 * the general JSStubElement, while createStub and deserialize both return the concrete
 * JSDestructuringPropertyStubImpl. A property is stubbed only when its enclosing destructuring
 * element passes the var-container rule, and even then it is kept out of symbol indexing.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyBase;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringPropertyStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDestructuringPropertyElementType extends
                                                JSStubElementType<JSStubElement<JSDestructuringProperty>, JSDestructuringProperty> {

  public JSDestructuringPropertyElementType() {
    super("DESTRUCTURING_PROPERTY");
  }

  @Override
  @NotNull
  public JSDestructuringPropertyStubImpl createStub(@NotNull JSDestructuringProperty psi, StubElement parentStub) {
    return new JSDestructuringPropertyStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public JSDestructuringProperty construct(ASTNode node) {
    return new JSDestructuringPropertyImpl(node);
  }

  @Override
  @NotNull
  public JSDestructuringPropertyStubImpl deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JSDestructuringPropertyStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull JSDestructuringProperty psi) {
    // Returning false for every property opts these stubs out of symbol indexing, whatever the
    // base class would decide.
    return false;
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // Looks up the destructuring element that owns this property node. When there is no owner, the
    // null fails the first operand below and no stub is made.
    final ASTNode destructuringElement = JSDestructuringPropertyBase.getDestructuringElement(node);

    return destructuringElement != null && JSVarStatementElementType.shouldCreateStubForVarContainer(destructuringElement);
  }
}
