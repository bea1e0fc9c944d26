package com.intellij.lang.javascript.psi;



/**
 * A variable, field or constant.
 */
public interface JSVariable extends JSFieldVariable {
  /**
   * The value the variable is declared with: its expression child (a in const x = a); null when it has none.
   */
  @org.jetbrains.annotations.Nullable
  default JSExpression getInitializer() {
    // This is the first expression child. A variable without an initializer gives null.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  /**
   * Whether the variable is local to a function: declared inside one.
   */
  default boolean isLocal() {
    // Any enclosing function counts, however deep. A variable at top level, outside every
    // function, is not local.
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSFunction.class) != null;
  }

  /**
   * The declared type (string in let x: string); null when the variable has none.
   */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration getTypeElement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration.class);
  }

  /**
   * Whether the variable is declared with const: its statement has a const keyword before it.
   */
  default boolean isConst() {
    com.intellij.psi.PsiElement statement = getParent();
    if (!(statement instanceof JSVarStatement)) return false;
    // Only tokens before this variable are checked, so in const a = 1, b = 2 both a and b see the
    // keyword.
    for (com.intellij.psi.PsiElement child = statement.getFirstChild(); child != null && child != this; child = child.getNextSibling()) {
      // Only leaves are compared, so composite children whose text is const do not match.
      if (child.getFirstChild() == null && "const".equals(child.getText())) return true;
    }
    return false;
  }
}
