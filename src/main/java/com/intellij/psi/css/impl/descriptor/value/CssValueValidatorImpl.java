/*
 * Tests the descriptor's class in turn and applies the check for that kind; a group or any other
 * descriptor kind gives false.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Checks one element of a value against a leaf node of the provider's scheme: a word, a kind of term, a call of a
 * function the provider knows, or anything.
 */
public class CssValueValidatorImpl implements CssValueValidator {
  @NotNull private final CssElementDescriptorProvider myProvider;

  public CssValueValidatorImpl(@NotNull CssElementDescriptorProvider provider) {
    myProvider = provider;
  }

  @Override
  public boolean isValid(@NotNull PsiElement element, @NotNull CssValueDescriptor descriptor) {
    if (descriptor instanceof CssAnyValue) return true;
    if (descriptor instanceof CssTextValue) {
      // Spaces around the element's text are ignored, and "AUTO" matches auto.
      return ((CssTextValue)descriptor).getValue().equalsIgnoreCase(element.getText().trim());
    }
    if (descriptor instanceof CssFunctionInvocationValue) {
      // Only a direct child is found, so the element must contain the function, not be it.
      CssFunction function = PsiTreeUtil.getChildOfType(element, CssFunction.class);
      String name = ((CssFunctionInvocationValue)descriptor).getId();
      // The name must match the descriptor's id ignoring case, and the provider must also know a
      // function of that name for this call.
      return function != null && name.equalsIgnoreCase(function.getName())
             && !myProvider.findFunctionDescriptors(name, function).isEmpty();
    }
    if (descriptor instanceof CssTermTypeValue && element instanceof CssTerm) {
      CssTermTypeValue typeValue = (CssTermTypeValue)descriptor;
      return typeValue.getTypes().contains(((CssTerm)element).getTermType())
             || typeValue.isZeroAllowed() && element.getText().trim().matches("[+-]?0*\\.?0+");
    }
    return false;
  }
}
