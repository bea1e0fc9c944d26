package com.intellij.psi.css;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function call in a value ("calc(...)", "rgb(...)").
 */
public interface CssFunction extends CssElement, CssDescriptorOwner {
  /** The kind of value the function gives. */
  CssTermType getType();

  /** The function name ("rgb"). */
  String getName();

  /** The token of the name, or null where the call has none. */
  @Nullable
  default PsiElement getFunctionNameElement() {
    // Null by default; implementations that know the name token return it.
    return null;
  }

  /** The descriptors of the function known in its context. */
  @NotNull
  default Collection<? extends CssFunctionDescriptor> getDescriptors() {
    // Narrows the owner's default to function descriptors; empty unless an implementation looks
    // them up.
    return Collections.emptyList();
  }

  /** The arguments, or null for a call without any. */
  @Nullable
  default CssTermList getValue() {
    // The first CssTermList child; a call written without arguments gives null.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, CssTermList.class);
  }

  /** The range of the arguments in the file, or of the parentheses when there are none. */
  @NotNull
  default TextRange getTrimmedValueTextRange() {
    return getTextRange();
  }

  /** The range in the file from after "(" to the end of ")". */
  @NotNull
  default TextRange getValueTextRange() {
    return getTextRange();
  }

  /** The closing parenthesis, or null for an unclosed call. */
  @Nullable
  default PsiElement getRParenthesis() {
    return null;
  }
}
