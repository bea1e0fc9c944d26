/*
 * PSI node for a list of EL map entries. Visitors are dispatched the same way as on a single
 * entry: an ELGeneratedVisitor gets visitELMapEntryList, and any other visitor goes to the base
 * class. The entries are gathered from this node's direct children each time they are asked for. A
 * null visitor or a null result is reported through $$$reportNull$$$0, which throws.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELMapEntry;
import com.intellij.psi.jsp.el.ELMapEntryList;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ELMapEntryListImpl extends ELExpressionBase implements ELMapEntryList {
  public ELMapEntryListImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ELGeneratedVisitor visitor) {
    if (visitor == null) {
      $$$reportNull$$$0(0);
    }
    visitor.visitELMapEntryList(this);
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor == null) {
      $$$reportNull$$$0(1);
    }
    // The instanceof test decides whether the typed callback runs; a non-EL visitor never sees
    // visitELMapEntryList.
    if (psiElementVisitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor) psiElementVisitor);
    else super.accept(psiElementVisitor);
  }

  @NotNull
  public List<ELMapEntry> getELMapEntryList() {
    // Returns each direct child that is an ELMapEntry, in source order; other children such as
    // separators are filtered out by type.
    List<ELMapEntry> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ELMapEntry.class);
    if (list == null) {
      $$$reportNull$$$0(2);
    }
    return list;
  }

  private static /* synthetic */ void $$$reportNull$$$0(int n) {
    Object[] objectArray = new Object[3];
    switch (n) {
      default: {
        objectArray[0] = "visitor";
        break;
      }
      case 2: {
        objectArray[0] = "com/intellij/psi/jsp/el/impl/ELMapEntryListImpl";
      }
    }
    switch (n) {
      default: {
        objectArray[1] = "com/intellij/psi/jsp/el/impl/ELMapEntryListImpl";
        break;
      }
      case 2: {
        objectArray[1] = "getELMapEntryList";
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
    // The choice of template depends only on whether n is 2, the one return-value code in this
    // class.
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
