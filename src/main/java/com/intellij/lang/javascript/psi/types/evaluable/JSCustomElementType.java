/*
 * Wraps a PSI element of another language as a JavaScript type, with the type source built from
 * that element. The text is the file name for a file and the element's own text otherwise.
 * Equivalence uses the element's equals and the hash uses its hashCode, so both follow the same
 * contract of the element.
 */
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of something of another language that JavaScript code refers to (a stylesheet imported as a module).
 */
public final class JSCustomElementType extends JSTypeBaseImpl {
  @NotNull private final PsiElement myElement;

  public JSCustomElementType(@NotNull PsiElement element) {
    super(JSTypeSourceFactory.createTypeSource(element, true));
    myElement = element;
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // For a file, the name is shown rather than the whole file text.
    builder.append(myElement instanceof PsiFile file ? file.getName() : myElement.getText());
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Relies on the element's equals; hashCodeImpl uses the matching hashCode.
    return myElement.equals(((JSCustomElementType)type).myElement);
  }

  @Override
  protected int hashCodeImpl() {
    return myElement.hashCode();
  }
}
