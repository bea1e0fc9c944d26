/*
 * Binds the ASSIGNMENT_PROPERTY element type to its ES6 PSI and stub classes by overriding the
 * property element type's three factories. The parser's AST node becomes a PSI object through
 * construct, indexing turns that PSI into a stub through createStub, and deserialize rebuilds the
 * same stub class from a stored stream.
 */
package com.intellij.lang.ecmascript6.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6AssignmentProperty;
import com.intellij.lang.ecmascript6.psi.impl.ES6AssignmentPropertyImpl;
import com.intellij.lang.ecmascript6.stubs.impl.ES6AssignmentPropertyStubImpl;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.stubs.JSPropertyStub;
import com.intellij.lang.javascript.types.JSPropertyElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class ES6AssignmentPropertyElementType extends JSPropertyElementType {
  public ES6AssignmentPropertyElementType() {
    super("ASSIGNMENT_PROPERTY");
  }

  @Override
  public ES6AssignmentProperty construct(ASTNode node) {
    return new ES6AssignmentPropertyImpl(node);
  }

  @Override
  @NotNull
  public ES6AssignmentPropertyStubImpl createStub(@NotNull JSProperty psi, StubElement parentStub) {
    // The cast only holds while this type is given to ES6AssignmentProperty nodes; any other
    // JSProperty reaching here throws ClassCastException.
    return new ES6AssignmentPropertyStubImpl((ES6AssignmentProperty)psi, parentStub);
  }

  @Override
  @NotNull
  public JSPropertyStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Passing this ties the rebuilt stub to the element type it was stored under.
    return new ES6AssignmentPropertyStubImpl(dataStream, parentStub, this);
  }

}
