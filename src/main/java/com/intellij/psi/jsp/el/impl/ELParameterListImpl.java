/*
 * PSI node for the argument list of an EL call. Its arguments can be read in two ways.
 * getELExpressionList filters this node's direct children to ELExpression, while getParameters
 * returns an array computed by ELParserUtil. Visitors are dispatched to visitELParameterList when
 * they are EL visitors and to the base class otherwise. Null visitors and a null list are reported
 * through $$$reportNull$$$0.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELParameterList;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELParameterListImpl extends ELExpressionBase implements ELParameterList {
  public ELParameterListImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(0);
    }
    visitor.visitELParameterList(this);
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor == null) {
      $$$reportNull$$$0(1);
    }
    // The typed callback is reached only through this cast; other visitors get the inherited
    // accept.
    if (psiElementVisitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor) psiElementVisitor);
    else super.accept(psiElementVisitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Reads only immediate children of type ELExpression, in order; nested expressions inside an
    // argument are not flattened in.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) {
      $$$reportNull$$$0(2);
    }
    return list;
  }

  /**
   * The array form comes from ELParserUtil rather than from the child scan above. Nothing in this
   * class ties its contents to getELExpressionList.
   */
  public ELExpression[] getParameters() {
    return ELParserUtil.getParameters(this);
  }

  private static /* synthetic */ void $$$reportNull$$$0(int n) {
    Object[] objectArray = new Object[3];
    switch (n) {
      default: {
        objectArray[0] = "visitor";
        break;
      }
      case 2: {
        objectArray[0] = "com/intellij/psi/jsp/el/impl/ELParameterListImpl";
      }
    }
    switch (n) {
      default: {
        objectArray[1] = "com/intellij/psi/jsp/el/impl/ELParameterListImpl";
        break;
      }
      case 2: {
        objectArray[1] = "getELExpressionList";
      }
    }
    switch (n) {
      default: {
        objectArray[2] = "accept";
        break;
      }
      case 2: {
        break;
      }
    }
    String string = String.format(n != 2 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", objectArray);
    switch (n) {
      default: {
        throw new IllegalArgumentException(string);
      }
      case 2:
    }
    throw new IllegalStateException(string);
  }
}
