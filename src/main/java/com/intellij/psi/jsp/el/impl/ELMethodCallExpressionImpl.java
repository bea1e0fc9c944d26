/*
 * PSI node for an EL method call expression, extending ELExpressionImpl rather than
 * ELExpressionBase. It offers two sets of accessors. getELExpression and getELParameterList read
 * the first child of each required type and treat its absence as a failure. getQualifier,
 * getMethod and getParameterList hand the node to ELParserUtil and return whatever it gives.
 * Visitor dispatch follows the same EL-or-fallback split as the sibling node classes.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELMethodCallExpression;
import com.intellij.psi.jsp.el.ELParameterList;
import com.intellij.psi.jsp.el.ELVariable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ELMethodCallExpressionImpl extends ELExpressionImpl implements ELMethodCallExpression {
  public ELMethodCallExpressionImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(0);
    }
    visitor.visitELMethodCallExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor == null) {
      $$$reportNull$$$0(1);
    }
    // EL-aware visitors go to visitELMethodCallExpression; all others go to the ELExpressionImpl
    // handling.
    if (psiElementVisitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor) psiElementVisitor);
    else super.accept(psiElementVisitor);
  }

  @NotNull
  public ELExpression getELExpression() {
    // Takes the first ELExpression child. A null here is reported as code 2 rather than returned,
    // matching the @NotNull contract.
    ELExpression out = findNotNullChildByClass(ELExpression.class);
    if (out == null) {
      $$$reportNull$$$0(2);
    }
    return out;
  }

  @NotNull
  public ELParameterList getELParameterList() {
    // Same pattern for the argument list; a missing ELParameterList child is reported as code 3.
    ELParameterList out = findNotNullChildByClass(ELParameterList.class);
    if (out == null) {
      $$$reportNull$$$0(3);
    }
    return out;
  }

  /**
   * Delegates to ELParserUtil. Unlike getMethod, this carries no nullness annotation, so nothing
   * here states whether it can return null.
   */
  public ELExpression getQualifier() {
    return ELParserUtil.getQualifier(this);
  }

  @Nullable
  public ELVariable getMethod() {
    // Marked @Nullable, so callers must handle a call where ELParserUtil finds no method variable.
    return ELParserUtil.getMethod(this);
  }

  public ELParameterList getParameterList() {
    return ELParserUtil.getParameterList(this);
  }

  /**
   * Codes map as follows: 0 and 1 are null arguments to accept; 2 is getELExpression and 3 is
   * getELParameterList returning null. For example, n=3 gives the slots this class and
   * "getELParameterList", the return-value message and an IllegalStateException.
   */
  private static /* synthetic */ void $$$reportNull$$$0(int n) {
    Object[] objectArray = new Object[3];
    switch (n) {
      default: {
        objectArray[0] = "visitor";
        break;
      }
      case 2: 
      case 3: {
        objectArray[0] = "com/intellij/psi/jsp/el/impl/ELMethodCallExpressionImpl";
      }
    }
    switch (n) {
      default: {
        objectArray[1] = "com/intellij/psi/jsp/el/impl/ELMethodCallExpressionImpl";
        break;
      }
      case 2: {
        objectArray[1] = "getELExpression";
        break;
      }
      case 3: {
        objectArray[1] = "getELParameterList";
      }
    }
    switch (n) {
      default: {
        objectArray[2] = "accept";
        break;
      }
      case 2: 
      case 3: {
        break;
      }
    }
    // Both 2 and 3 are return-value failures, so each selects the two-slot "must not return null"
    // template.
    String string = String.format(n != 2 && n != 3 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", objectArray);
    switch (n) {
      default: {
        throw new IllegalArgumentException(string);
      }
      case 2: 
      case 3:
    }
    throw new IllegalStateException(string);
  }
}
