// Stand-in for the IDE platform's AbstractElementManipulator: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractElementManipulator<T extends PsiElement> {
  public abstract T handleContentChange(@NotNull T element, @NotNull TextRange range, String newContent) throws IncorrectOperationException;

  public T handleContentChange(@NotNull T element, String newContent) throws IncorrectOperationException {
    return handleContentChange(element, getRangeInElement(element), newContent);
  }

  public @NotNull TextRange getRangeInElement(@NotNull T element) {
    return new TextRange(0, element.getText().length());
  }
}
