package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.psi.stubs.IStubElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a TypeScriptModule, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptModuleImpl extends JSStubElementImpl<TypeScriptModuleStub> implements TypeScriptModule {
  /**
   * Built from a parsed node.
   */
  public TypeScriptModuleImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Built from the stub, so the module can be read without parsing.
   */
  public TypeScriptModuleImpl(@NotNull TypeScriptModuleStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** The string literal the module is declared by (declare module "m"), as written; null for a namespace. */
  @Override
  @Nullable
  public String getExternalModuleText() {
    // The literal's text keeps its quotes: declare module "m" gives "m" with the quote marks; a
    // namespace has no literal and gives null.
    ASTNode literal = getNode() == null ? null : getNode().findChildByType(JSTokenTypes.STRING_LITERAL);
    return literal == null ? null : literal.getText();
  }
}
