/*
 * Holds a generic declaration's type parameters in the tree and hands them out in written order;
 * visitors that are JavaScript visitors get its own visit method, others the generic one.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The type parameters of a generic declaration: <T, U extends T>.
 */
public interface TypeScriptTypeParameterList extends JSElement {
  /**
   * Takes only direct children that are type parameters; PsiTreeUtil.getChildrenOfType gives null
   * when there are none, so that case becomes the shared empty array.
   */
  default TypeScriptTypeParameter @NotNull [] getTypeParameters() {
    TypeScriptTypeParameter[] parameters = PsiTreeUtil.getChildrenOfType(this, TypeScriptTypeParameter.class);
    return parameters == null ? TypeScriptTypeParameter.EMPTY_ARRAY : parameters;
  }

  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    // Any visitor that is not a JSElementVisitor falls back to visitElement.
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitTypeScriptTypeParameterList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
