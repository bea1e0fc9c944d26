/*
 * Represents an object type literal only through the source element held in its type source; no
 * other state is stored. Text, equivalence and hash are all derived from that element. Two such
 * types are equivalent only when they come from the very same element, compared by identity and
 * not by structure.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of an object type literal ({ a: string }), written as the literal. The literal is the source element of the
 * type, so nothing else is stored.
 */
public final class TypeScriptObjectJSTypeImpl extends JSTypeBaseImpl {
  public TypeScriptObjectJSTypeImpl(@NotNull TypeScriptObjectType objectType) {
    super(JSTypeSourceFactory.createTypeSource(objectType, true));
  }

  public TypeScriptObjectJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
  }

  @Nullable
  public TypeScriptObjectType getObjectType() {
    PsiElement element = getSource().getSourceElement();
    // Null when the source has no element or the element is not an object type literal.
    return element instanceof TypeScriptObjectType objectType ? objectType : null;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    TypeScriptObjectType objectType = getObjectType();
    String text = objectType != null ? objectType.getText() : null;
    // Falls back to {} when the element or its text is missing, so printing always yields some
    // text.
    builder.append(text != null ? text : "{}");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Reference comparison: two literals written identically in different places are not
    // equivalent.
    return getSource().getSourceElement() == type.getSource().getSourceElement();
  }

  @Override
  protected int hashCodeImpl() {
    // Uses the element's identity hash to match the reference comparison above; the class name
    // keeps this apart from other types hashed on the same element.
    return Objects.hash(getClass().getName(), System.identityHashCode(getSource().getSourceElement()));
  }
}
