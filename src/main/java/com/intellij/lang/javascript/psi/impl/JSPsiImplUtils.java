package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the JavaScript PSI implementations.
 */
public final class JSPsiImplUtils {
  private JSPsiImplUtils() {
  }

  /**
   * Whether the declaration carries the modifier; a missing declaration or one without modifiers carries none.
   */
  public static boolean hasModifier(@Nullable JSAttributeListOwner owner, @NotNull JSAttributeList.ModifierType modifier) {
    if (owner == null) return false;
    JSAttributeList attributeList = owner.getAttributeList();
    return attributeList != null && attributeList.hasModifier(modifier);
  }

  /**
   * The access type the declaration's modifiers write out (public, protected, private or #, internal); null when they
   * write none.
   */
  @Nullable
  public static JSAttributeList.AccessType getExplicitAccessType(@Nullable JSAttributeListOwner owner) {
    JSAttributeList attributeList = owner == null ? null : owner.getAttributeList();
    com.intellij.psi.PsiElement element = attributeList == null ? null : attributeList.findAccessTypeElement();
    if (element == null) return null;
    String text = element.getText();
    if (text.startsWith("#") || "private".equals(text)) return JSAttributeList.AccessType.PRIVATE;
    if ("protected".equals(text)) return JSAttributeList.AccessType.PROTECTED;
    if ("internal".equals(text)) return JSAttributeList.AccessType.PACKAGE_LOCAL;
    return JSAttributeList.AccessType.PUBLIC;
  }

  /**
   * The name a definition is given from, when its value is a bare name (foo in module.exports = foo); else null.
   */
  @Nullable
  public static String getInitializerReference(@NotNull com.intellij.lang.javascript.psi.JSDefinitionExpression definition) {
    return definition.getInitializerOrStub() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference &&
           reference.getQualifier() == null ? reference.getReferenceName() : null;
  }

  /** Whether the element is a directive such as "use strict": a statement of a string literal alone. */
  public static boolean isCompilerDirectiveStatement(@Nullable com.intellij.psi.PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSExpressionStatement &&
           element.getFirstChild() instanceof com.intellij.lang.javascript.psi.JSLiteralExpression;
  }
}
