package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A declaration with type parameters: a generic class, interface, function or type alias.
 */
public interface TypeScriptTypeParameterListOwner extends JSElement {
  /**
   * The declared type parameters; none without a type parameter list.
   */
  default TypeScriptTypeParameter[] getTypeParameters() {
    TypeScriptTypeParameterList list = getTypeParameterList();
    // A declaration without <...> gives the shared empty array, never null.
    return list == null ? TypeScriptTypeParameter.EMPTY_ARRAY : list.getTypeParameters();
  }

  @Nullable
  default TypeScriptTypeParameterList getTypeParameterList() {
    // Only a direct child counts, and the first list found is used.
    return PsiTreeUtil.getChildOfType(this, TypeScriptTypeParameterList.class);
  }
}
