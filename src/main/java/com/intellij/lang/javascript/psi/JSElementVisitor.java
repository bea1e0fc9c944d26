/*
 * Sends each visit of a JavaScript element kind up a chain of fallbacks, so a subclass that
 * overrides a general method also handles the more specific kinds under it. Every chain ends in
 * visitJSElement, which hands off to the platform's visitElement.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.PsiElementVisitor;

/**
 * Visits JavaScript PSI; each kind of element falls back to the kind it is a case of, and at last to visitJSElement.
 */
public class JSElementVisitor extends PsiElementVisitor {
  /**
   * Overriding this catches every kind whose more specific method is not overridden.
   */
  public void visitJSElement(JSElement node) {
    visitElement(node);
  }

  public void visitJSTypeDeclaration(JSTypeDeclaration type) {
    visitJSElement(type);
  }

  public void visitTypeScriptType(TypeScriptType type) {
    visitJSElement(type);
  }

  /**
   * Object types fall back to visitTypeScriptType, not straight to visitJSElement.
   */
  public void visitTypeScriptObjectType(TypeScriptObjectType objectType) {
    visitTypeScriptType(objectType);
  }

  public void visitTypeScriptTypeParameterList(TypeScriptTypeParameterList typeParameterList) {
    visitJSElement(typeParameterList);
  }

  public void visitJSPrefixExpression(JSPrefixExpression node) {
    visitJSElement(node);
  }

  /**
   * A throw expression goes through visitJSPrefixExpression, so a visitor of prefix expressions
   * also sees throw.
   */
  public void visitJSThrowExpression(JSThrowExpression node) {
    visitJSPrefixExpression(node);
  }

  public void visitES6DecoratorDeclaration(ES6DecoratorDeclaration node) {
    visitJSElement(node);
  }

  public void visitJSAttributeList(JSAttributeList attributeList) {
    visitJSElement(attributeList);
  }
}
