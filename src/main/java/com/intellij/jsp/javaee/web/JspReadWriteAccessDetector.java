/*
 * Extends XML read/write access detection so JSP implicit variables also count as accessible,
 * besides every element the XML detector already accepts.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.codeInsight.highlighting.XmlReadWriteAccessDetector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.JspImplicitVariable;

import org.jetbrains.annotations.NotNull;

final class JspReadWriteAccessDetector extends XmlReadWriteAccessDetector {
  @Override
  public boolean isReadWriteAccessible(@NotNull PsiElement element) {
    return super.isReadWriteAccessible(element) || element instanceof JspImplicitVariable;
  }
}
