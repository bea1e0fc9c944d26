/*
 * Creates the decorator declaration stub from a parsed element or from a stream, and rebuilds the
 * element through createPsi.
 */
package com.intellij.lang.ecmascript6.stubs.impl;

import com.intellij.lang.ecmascript6.psi.impl.ES6DecoratorDeclarationImpl;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.stubs.impl.JSStubBase;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

/**
 * The stub of a ES6DecoratorDeclaration: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class ES6DecoratorDeclarationStubImpl extends JSStubBase<ES6DecoratorDeclaration> implements ES6DecoratorDeclarationStub {
  /**
   * The element type passed here must not be null; the base class keeps it, and createPsi reads it
   * back.
   */
  public ES6DecoratorDeclarationStubImpl(ES6DecoratorDeclaration psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * The stream must not be null; the element type comes from the caller instead of being fixed.
   */
  public ES6DecoratorDeclarationStubImpl(@NotNull StubInputStream dataStream, StubElement parent, IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  /**
   * The rebuilt element gets the same type the stub was created or read with.
   */
  @Override
  public ES6DecoratorDeclaration createPsi() {
    return new ES6DecoratorDeclarationImpl(this, getStubType());
  }
}
