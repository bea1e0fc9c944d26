/*
 * Lets an element find its computed name by scanning its direct children.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An element whose name can be computed: { [key]: value }.
 */
public interface JSComputedPropertyNameOwner extends JSElement {
  @Nullable
  default ES6ComputedName getComputedPropertyName() {
    // The scan is first to last over direct children only; the first computed name found wins, and
    // the result is null when there is none.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof ES6ComputedName name) return name;
    }
    return null;
  }
}
