/*
 * Declares the stub contract for a TypeScript template literal type, whose only stored data is a
 * never-null list of text strings.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of a TypeScriptTemplateLiteralType.
 */
public interface TypeScriptTemplateLiteralTypeStub extends JSStubElement<TypeScriptTemplateLiteralType> {
  @NotNull
  List<String> getTexts();
}
