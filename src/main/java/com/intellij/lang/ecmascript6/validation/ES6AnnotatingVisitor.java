/*
 * Adds language-level checks to JavaScript annotation. Each overridden visit method first runs the
 * inherited checks. It then asks checkElementInCurrentLanguageLevel whether a feature is allowed,
 * such as types, generics, throw expressions, decorator declarations, visibility modifiers or
 * private sharp members. It passes the element on which any problem should be reported.
 */
package com.intellij.lang.ecmascript6.validation;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSThrowExpression;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.validation.JavaScriptAnnotatingVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;

public class ES6AnnotatingVisitor extends JavaScriptAnnotatingVisitor {
  public ES6AnnotatingVisitor(@NotNull PsiElement psiElement, @NotNull AnnotationHolder holder) {
    super(psiElement, holder);
  }

  @Override
  public void visitJSTypeDeclaration(JSTypeDeclaration type) {
    super.visitJSTypeDeclaration(type);
    checkElementInCurrentLanguageLevel(type, JSLanguageFeature.TYPES);
  }

  @Override
  public void visitTypeScriptTypeParameterList(TypeScriptTypeParameterList typeParameterList) {
    super.visitTypeScriptTypeParameterList(typeParameterList);
    checkElementInCurrentLanguageLevel(typeParameterList, JSLanguageFeature.GENERICS);
  }

  @Override
  public void visitJSThrowExpression(JSThrowExpression node) {
    // The inherited prefix-expression handling is reused for throw expressions. The feature check
    // targets only the first child, not the whole expression, so any report is placed on that
    // child.
    super.visitJSPrefixExpression(node);
    checkElementInCurrentLanguageLevel(node.getFirstChild(), JSLanguageFeature.THROW_EXPRESSIONS);
  }

  @Override
  public void visitES6DecoratorDeclaration(ES6DecoratorDeclaration node) {
    super.visitES6DecoratorDeclaration(node);
    PsiElement identifier = node.getNameIdentifier();
    // A decorator declaration without a name identifier gets no feature check, because there is no
    // element to report on.
    if (identifier != null) {
      checkElementInCurrentLanguageLevel(identifier, JSLanguageFeature.DECORATOR_DECLARATIONS);
    }
  }

  @Override
  public void visitJSAttributeList(JSAttributeList attributeList) {
    super.visitJSAttributeList(attributeList);

    final PsiElement accessType = attributeList.findAccessTypeElement();
    // Only lists that belong to a member and carry an access-type element are checked. For
    // example, a '#' leaf checks PRIVATE_SHARP_SYNTAX, while any other access element checks
    // VISIBILITY_MODIFIERS.
    if (JSUtils.isMember(attributeList.getParent()) && accessType != null) {
      // a '#' token marks a private member written in the sharp syntax
      final boolean isPrivateSharp =
        accessType instanceof LeafPsiElement &&
        ((LeafPsiElement)accessType).getElementType() == JSTokenTypes.SHARP;
      checkElementInCurrentLanguageLevel(accessType, isPrivateSharp ? JSLanguageFeature.PRIVATE_SHARP_SYNTAX : JSLanguageFeature.VISIBILITY_MODIFIERS);
    }
  }
}
