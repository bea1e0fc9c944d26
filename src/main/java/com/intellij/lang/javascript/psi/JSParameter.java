package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function.
 */
public interface JSParameter extends JSParameterListElement, JSFieldVariable, com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner {
  /**
   * The modifiers written before the parameter (public, readonly, ... of a constructor parameter property); null when
   * there are none.
   */
  @Override
  @Nullable
  default com.intellij.lang.javascript.psi.ecmal4.JSAttributeList getAttributeList() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.class);
  }

  /**
   * The function whose parameter list holds this parameter.
   */
  @Nullable
  default JSFunction getDeclaringFunction() {
    PsiElement list = getParent();
    // Goes from the parameter to its list to the function; a parameter not held that way gives
    // null.
    PsiElement function = list == null ? null : list.getParent();
    return function instanceof JSFunction jsFunction ? jsFunction : null;
  }

  @Override
  @Nullable
  default PsiElement getTypeElement() {
    // Settles the inherited getTypeElement in favour of the parameter list element's lookup.
    return JSParameterListElement.super.getTypeElement();
  }

  /**
   * The written type; that of a rest parameter, ...xs: T, is the rest type of T.
   */
  @Override
  @Nullable
  default JSType getJSType() {
    JSType type = JSFieldVariable.super.getJSType();
    // Only a written type is wrapped: ...xs: number[] gives a rest type of number[]. An untyped
    // rest parameter keeps its type as it is.
    return type != null && isRest() && getTypeElement() != null ? new com.intellij.lang.javascript.psi.types.JSRestTypeImpl(type.getSource(), type) : type;
  }

  /**
   * ...rest.
   */
  default boolean isRest() {
    // Only a direct ... token counts.
    return getNode() != null && getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.DOT_DOT_DOT) != null;
  }

  /**
   * name?: an optional parameter.
   */
  default boolean isOptional() {
    // Needs a direct ? token; a default value alone does not make the parameter optional here.
    return getNode() != null && getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.QUEST) != null;
  }

  /**
   * The parameter as the function's type sees it.
   */
  @org.jetbrains.annotations.NotNull
  default JSParameterTypeDecorator getTypeDecorator() {
    // Takes the unwrapped type, so ...xs: T passes T with the rest flag rather than a rest type.
    return new com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl(getName(), JSFieldVariable.super.getJSType(), isOptional(), isRest(),
                                                                                  getTypeElement() != null);
  }
}
