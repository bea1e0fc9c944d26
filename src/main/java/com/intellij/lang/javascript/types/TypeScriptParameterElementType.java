/*
 * Element type for TypeScript parameters. It reuses the JavaScript parameter element type but
 * swaps in TypeScript stub and PSI implementations. Stubbing and construction follow the
 * JavaScript pattern, while symbol indexing is narrowed to parameters that TypeScriptPsiUtil
 * treats as class members.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptParameterImpl;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterStubImpl;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TypeScriptParameterElementType extends JSParameterElementType {

  public TypeScriptParameterElementType() {
    super("TYPESCRIPT_PARAMETER");
  }

  @Override
  @NotNull
  public JSParameterStub createStub(@NotNull JSParameter psi, StubElement parentStub) {
    // Unlike most element types in this package, the parameter stub receives no element type
    // argument, either here or in deserialize.
    return new TypeScriptParameterStubImpl(psi, parentStub );
  }

  @Override
  public PsiElement construct(ASTNode node) {
    return new TypeScriptParameterImpl(node);
  }

  @Override
  @NotNull
  public JSParameterStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Must read the same data the TypeScript parameter stub writes. The JavaScript parameter
    // stub's format does not apply here.
    return new TypeScriptParameterStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldIndexSymbol(@NotNull JSParameter psi) {
    // Parameters for which isClassMember returns false are still stubbed and constructed by the
    // methods above, but their symbols are not indexed.
    return TypeScriptPsiUtil.isClassMember(psi);
  }
}
