package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSExpressionTypeFactory;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a piece of code, not yet evaluated: typeof expr. It is known once the code's type is evaluated.
 */
public final class JSPsiBasedTypeOfType extends JSTypeBaseImpl implements JSCodeBasedType {
  @NotNull private final PsiElement myElement;

  public JSPsiBasedTypeOfType(@NotNull JSTypeSource source, @NotNull PsiElement element) {
    super(source);
    myElement = element;
  }

  /**
   * The code whose type this is.
   */
  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  /**
   * The factory that gives each argument of a call its not-yet-evaluated type. With overloads chosen by context the
   * arguments are evaluated against each overload, so the types must stay unevaluated the same way.
   */
  @NotNull
  public static JSExpressionTypeFactory getArgumentTypeFactory(boolean contextualWithOverloads) {
    return expression -> new JSPsiBasedTypeOfType(JSTypeSourceFactory.createTypeSource(expression, false), expression);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("typeof ").append(myElement.getText());
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myElement.equals(((JSPsiBasedTypeOfType)type).myElement);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(getClass().getName(), myElement);
  }
}
