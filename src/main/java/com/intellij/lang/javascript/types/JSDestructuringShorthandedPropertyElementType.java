/*
 * Element type for shorthanded destructuring properties, mirroring the plain property type.
 * construct makes JSDestructuringShorthandedPropertyImpl, createStub and deserialize both produce
 * JSDestructuringShorthandedPropertyStubImpl, and the generic stub parameter stays the broader
 * JSStubElement. Stubs exist only where the owning destructuring element passes the var-container
 * rule, and none are offered for symbol indexing.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyBase;
import com.intellij.lang.javascript.psi.impl.JSDestructuringShorthandedPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSDestructuringShorthandedPropertyStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDestructuringShorthandedPropertyElementType extends
                                                           JSStubElementType<JSStubElement<JSDestructuringShorthandedProperty>, JSDestructuringShorthandedProperty> {

  public JSDestructuringShorthandedPropertyElementType() {
    super("DESTRUCTURING_SHORTHANDED_PROPERTY");
  }

  @Override
  @Nullable
  public JSDestructuringProperty construct(ASTNode node) {
    // Declared to return the wider JSDestructuringProperty type, but the object made is always the
    // shorthanded implementation.
    return new JSDestructuringShorthandedPropertyImpl(node);
  }

  @Override
  @NotNull
  public JSDestructuringShorthandedPropertyStubImpl createStub(@NotNull JSDestructuringShorthandedProperty psi, StubElement parentStub) {
    return new JSDestructuringShorthandedPropertyStubImpl(psi, parentStub);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // The check runs on the owning destructuring element rather than on this node, so a
    // shorthanded property follows whatever its pattern decides. A null owner short-circuits to
    // false before the var-container call.
    final ASTNode destructuringElement = JSDestructuringPropertyBase.getDestructuringElement(node);

    return destructuringElement != null && JSVarStatementElementType.shouldCreateStubForVarContainer(destructuringElement);
  }

  @Override
  @NotNull
  public JSDestructuringShorthandedPropertyStubImpl deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws
                                                                                                                             IOException {
    return new JSDestructuringShorthandedPropertyStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull JSDestructuringShorthandedProperty psi) {
    // As with plain destructuring properties, every shorthanded property is excluded from symbol
    // indexing.
    return false;
  }
}
