/*
 * A typeof type that stands for whatever type its element evaluates to. Evaluation goes through
 * the shared element-type cache of the evaluate context. The text is the element's source text
 * after "typeof ". Two such types are equivalent when their elements are equal, whatever their
 * sources.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationCache;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.types.evaluable.JSTypeOfPsiElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * typeof of an element: the type the element evaluates to, known once it is evaluated.
 */
public class JSTypeofTypeImpl extends JSTypeOfPsiElementBase implements JSCodeBasedType {
  @NotNull private final PsiElement myElement;

  public JSTypeofTypeImpl(@NotNull PsiElement element, @NotNull JSTypeSource source) {
    super(source);
    myElement = element;
  }

  @Override
  @NotNull
  public JSEvaluationTask evaluate(@NotNull JSEvaluateContext context) {
    JSTypeEvaluationResult result = JSEvaluationCache.getElementType(myElement, context);
    // The method promises a non-null task, so a missing cache result becomes the empty task
    // instead of null.
    return result != null ? result : JSEvaluationTasks.EMPTY;
  }

  @Override
  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("typeof ").append(myElement.getText());
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The cast relies on type being of this class; sources are not compared, so typeof x made from
    // a JS source and from a TS source count as equivalent.
    return myElement.equals(((JSTypeofTypeImpl)type).myElement);
  }

  @Override
  protected int hashCodeImpl() {
    // The class name is mixed in so that another kind of type over the same element hashes apart,
    // while matching equivalence, which looks only at the element.
    return Objects.hash(getClass().getName(), myElement);
  }
}
