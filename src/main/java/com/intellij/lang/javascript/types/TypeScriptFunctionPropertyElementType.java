/*
 * Final element type for TypeScript function properties. It builds TypeScriptFunctionPropertyImpl
 * PSI from AST nodes and TypeScriptFunctionPropertyStubImpl stubs from PSI or from a stored
 * stream. Behaviour not overridden here comes from JSFunctionPropertyElementType.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionPropertyImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptFunctionPropertyStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptFunctionPropertyElementType extends JSFunctionPropertyElementType<JSFunctionPropertyStub<TypeScriptFunctionProperty>, TypeScriptFunctionProperty> {
  public TypeScriptFunctionPropertyElementType() {
    // The debug name is distinct from the JavaScript function property type, so both can be
    // registered side by side.
    super("TYPESCRIPT_FUNCTION_PROPERTY");
  }

  @NotNull
  @Override
  public JSFunctionPropertyStub<TypeScriptFunctionProperty> createStub(@NotNull TypeScriptFunctionProperty psi, StubElement parentStub) {
    return new TypeScriptFunctionPropertyStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public PsiElement construct(ASTNode node) {
    // Marked NotNull, unlike most construct overrides here: every node of this type always yields
    // a PSI element.
    return new TypeScriptFunctionPropertyImpl(node);
  }

  @NotNull
  @Override
  public JSFunctionPropertyStub<TypeScriptFunctionProperty> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
          throws IOException {
    // Reads the stub fields back in the same order they were written. Any drift breaks every later
    // stub in the stream.
    return new TypeScriptFunctionPropertyStubImpl(dataStream, parentStub);
  }
}
