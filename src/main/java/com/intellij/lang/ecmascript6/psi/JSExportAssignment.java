package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A whole-module export: export default x (and export = x in TypeScript).
 */
public interface JSExportAssignment extends JSElement {
  /** The expression exported: x of export default x. */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSExpression getExpression() {
    // Only a direct expression child counts. This is null when what follows export default is not
    // an expression.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSExpression.class);
  }

  /** What is exported: the expression or declaration written after export default (or export =). */
  @org.jetbrains.annotations.Nullable
  default JSElement getStubSafeElement() {
    // Any direct JS element child counts, so a declaration after export default is found here even
    // when getExpression gives null.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSElement.class);
  }

  /** The name exported, when the exported expression is a plain reference; null otherwise. */
  @org.jetbrains.annotations.Nullable
  default String getInitializerReference() {
    com.intellij.lang.javascript.psi.JSExpression expression = getExpression();
    // The source text is used as written, so a qualified reference a.b gives "a.b".
    return expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression ? expression.getText() : null;
  }
}
