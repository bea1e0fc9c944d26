/*
 * Gives a string literal type such as 'a' or "a\n" its JSType. calculateType takes the element's
 * full text, strips the quotes and resolves escapes with JSStringUtil, then wraps the result in a
 * string literal type whose source is this element.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptStringLiteralType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptStringLiteralTypeImpl extends JSStubElementImpl<TypeScriptLiteralTypeStub> implements TypeScriptStringLiteralType, com.intellij.lang.javascript.psi.ecma6.TypeScriptType {
  public TypeScriptStringLiteralTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptStringLiteralTypeImpl(@NotNull TypeScriptLiteralTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  @NotNull
  public JSType calculateType() {
    // The value is the unescaped content, not the source text: "a\tb" in code yields a, a tab and
    // b, so it matches the same string written in single quotes.
    return new com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl(
      com.intellij.lang.javascript.JSStringUtil.unquoteAndUnescapeStringLiteralValue(getText()), false, JSTypeSourceFactory.createTypeSource(this, true));
  }
}
