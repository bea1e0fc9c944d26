/*
 * PSI node for a single map entry in an EL expression tree, built over an existing AST node. A
 * visitor reaches it through accept: EL visitors are sent to visitELMapEntry, and any other
 * visitor goes to the inherited handling. Its operand expressions are read from its own children
 * on each call, not stored. A null visitor or a null child list goes through $$$reportNull$$$0,
 * which formats a message and throws.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELMapEntry;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELMapEntryImpl extends ELExpressionBase implements ELMapEntry {
  public ELMapEntryImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(0);
    }
    visitor.visitELMapEntry(this);
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor == null) {
      $$$reportNull$$$0(1);
    }
    // Only a visitor that also implements ELGeneratedVisitor gets the typed callback; a plain
    // PsiElementVisitor is handed to super.accept.
    if (psiElementVisitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor) psiElementVisitor);
    else super.accept(psiElementVisitor);
  }

  @NotNull
  public List<ELExpression> getELExpressionList() {
    // Collects only direct children that are ELExpression instances, in tree order; deeper
    // descendants are not included.
    List<ELExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELExpression.class);
    if (list == null) {
      $$$reportNull$$$0(2);
    }
    return list;
  }

  /**
   * Codes 0 and 1 come from the two accept overloads, and code 2 comes from getELExpressionList
   * returning null. For example, code 0 fills the slots with "visitor", this class and "accept",
   * then throws IllegalArgumentException.
   */
  private static /* synthetic */ void $$$reportNull$$$0(int n) {
    Object[] objectArray = new Object[3];
    switch (n) {
      default: {
        objectArray[0] = "visitor";
        break;
      }
      case 2: {
        objectArray[0] = "com/intellij/psi/jsp/el/impl/ELMapEntryImpl";
      }
    }
    switch (n) {
      default: {
        objectArray[1] = "com/intellij/psi/jsp/el/impl/ELMapEntryImpl";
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
    // Code 2 uses the return-value message, which reads only the first two slots (class, method);
    // the third slot stays null.
    String string = String.format(n != 2 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null", objectArray);
    switch (n) {
      default: {
        throw new IllegalArgumentException(string);
      }
      case 2:
    }
    // Only code 2 gets here, because the default branch above throws IllegalArgumentException for
    // every other code.
    throw new IllegalStateException(string);
  }
}
