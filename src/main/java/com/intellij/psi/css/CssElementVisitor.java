package com.intellij.psi.css;

import com.intellij.psi.PsiElementVisitor;

/**
 * Visitor over CSS elements; each visit method falls back to visitElement.
 */
public class CssElementVisitor extends PsiElementVisitor {
  public void visitCssBlock(CssBlock block) {
    visitElement(block);
  }

  public void visitCssTermList(CssTermList termList) {
    visitElement(termList);
  }

  public void visitCssTerm(CssTerm term) {
    visitElement(term);
  }

  public void visitCssSelector(CssSelector selector) {
    visitElement(selector);
  }

  public void visitCssSelectorList(CssSelectorList selectorList) {
    visitElement(selectorList);
  }

  public void visitCssDeclaration(CssDeclaration declaration) {
    visitElement(declaration);
  }

  public void visitCssString(CssString string) {
    visitElement(string);
  }

  public void visitCssImport(CssImport cssImport) {
    visitElement(cssImport);
  }

  public void visitCssFunction(CssFunction function) {
    visitElement(function);
  }

  public void visitCssImportList(CssImportList importList) {
    visitElement(importList);
  }

  public void visitCssSimpleSelector(CssSimpleSelector selector) {
    visitElement(selector);
  }

  public void visitCssUri(CssUri uri) {
    visitElement(uri);
  }

  public void visitAtRule(CssAtRule atRule) {
    visitElement(atRule);
  }
}
