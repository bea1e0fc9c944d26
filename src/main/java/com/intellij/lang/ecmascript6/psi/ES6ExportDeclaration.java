package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * An export declaration: export { ... } or export * from "m".
 */
public interface ES6ExportDeclaration extends JSElement {
  /** The from "m" of the declaration; null when it exports names of its own module. */
  @Nullable
  default ES6FromClause getFromClause() {
    return PsiTreeUtil.getChildOfType(this, ES6FromClause.class);
  }

  /** Whether it is export * from "m", which re-exports all that m exports but its default (not export * as ns). */
  default boolean isExportAll() {
    // export * as ns also has a *, and the namespace node tells it apart from export *. export { a
    // } has no * at all.
    return getNode().findChildByType(JSTokenTypes.MULT) != null && getNode().findChildByType(ES6ElementTypes.NAMESPACE_EXPORT) == null;
  }
}
