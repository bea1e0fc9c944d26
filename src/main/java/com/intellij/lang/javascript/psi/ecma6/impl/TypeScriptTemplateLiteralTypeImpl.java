package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The PSI of a TypeScriptTemplateLiteralType, made from a parsed node or read from its stub.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptTemplateLiteralTypeImpl extends JSStubElementImpl<TypeScriptTemplateLiteralTypeStub> implements TypeScriptTemplateLiteralType, TypeScriptType {
  public TypeScriptTemplateLiteralTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptTemplateLiteralTypeImpl(@NotNull TypeScriptTemplateLiteralTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /** The literal parts around the ${...} placeholders: from the stub, or split from the parsed text. */
  @Override
  @NotNull
  public List<String> getTexts() {
    // The stub keeps the parts already split, so no text is read.
    if (getStub() != null) return getStub().getTexts();
    List<String> texts = new ArrayList<>();
    // Drops the backticks at both ends: `a${T}b` gives a${T}b.
    String text = getText().substring(1, getText().length() - 1);
    int start = 0;
    for (int open = text.indexOf("${"); open >= 0; open = text.indexOf("${", start)) {
      texts.add(text.substring(start, open));
      // The search resumes after the closing }. So a${T}b${U}c gives a, b and c: n placeholders
      // give n + 1 parts.
      start = placeholderEnd(text, open) + 1;
    }
    // For an unclosed last placeholder, start is one past the end. Math.min then keeps the
    // substring in range and the last part empty.
    texts.add(text.substring(Math.min(start, text.length())));
    return texts;
  }

  /** The index of the } that closes the placeholder opened at the index (its braces balanced); the end when none does. */
  private static int placeholderEnd(@NotNull String text, int open) {
    // The { right after $ raises the depth to 1. Nested braces, as in ${ {a: string} }, then close
    // only at their own level.
    int depth = 0;
    for (int i = open + 1; i < text.length(); i++) {
      if (text.charAt(i) == '{') depth++;
      if (text.charAt(i) == '}' && --depth == 0) return i;
    }
    return text.length();
  }

  /**
   * The template type of the literal parts and the placeholder types; a placeholder is read as a type on its own
   * (built-in names, literals and their unions), so a name declared in the file does not reach it.
   */
  @Override
  @NotNull
  public JSType calculateType() {
    List<JSType> types = new ArrayList<>();
    String text = getText();
    // Works on the full text, backticks included. Each search starts from the } that closed the
    // previous placeholder.
    for (int open = text.indexOf("${"); open >= 0; open = text.indexOf("${", placeholderEnd(text, open))) {
      // Each placeholder is parsed on its own as "type T = <text>;" in a new file, so ${number}
      // reads as number.
      PsiFile placeholder = PsiFileFactory.getInstance(getProject()).createFileFromText(
        "placeholder.ts", getLanguage(), "type T = " + text.substring(open + 2, Math.min(placeholderEnd(text, open), text.length())) + ";");
      TypeScriptTypeAlias alias = PsiTreeUtil.findChildOfType(placeholder, TypeScriptTypeAlias.class);
      JSType type = alias == null ? null : alias.getParsedTypeDeclaration();
      // A placeholder that gives no type becomes any. There is then still one type per
      // placeholder, matching the parts from getTexts.
      types.add(type != null ? type : JSAnyType.get(this, true));
    }
    return TypeScriptTemplateLiteralJSTypeImpl.createType(getTexts(), types, false, JSTypeSourceFactory.createTypeSource(this, true));
  }
}
