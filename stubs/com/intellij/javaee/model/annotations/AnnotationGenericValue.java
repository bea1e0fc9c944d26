// Stand-in for the Java EE plug-in's AnnotationGenericValue (a value read from an annotation): only what this project calls.
package com.intellij.javaee.model.annotations;

import com.intellij.util.xml.GenericValue;

public class AnnotationGenericValue<T> implements GenericValue<T> {
  private final T myValue;

  protected AnnotationGenericValue(T value) {
    myValue = value;
    myDefiningElement = null;
  }

  @SuppressWarnings("rawtypes")
  public static final AnnotationGenericValue NULL = new AnnotationGenericValue<>(null);

  private final com.intellij.psi.PsiElement myDefiningElement;

  private AnnotationGenericValue(T value, com.intellij.psi.PsiElement definingElement) {
    myValue = value;
    myDefiningElement = definingElement;
  }

  /** The value read from the annotation, with the element that defines it (the attribute value), if any. */
  public static <T> AnnotationGenericValue<T> getInstance(T value, com.intellij.psi.PsiElement annotation,
                                                          com.intellij.psi.PsiElement definingElement) {
    return new AnnotationGenericValue<>(value, definingElement);
  }

  public com.intellij.psi.PsiElement getDefiningElement() {
    return myDefiningElement;
  }

  public static <T> AnnotationGenericValue<T> nullInstance() {
    return new AnnotationGenericValue<>(null);
  }

  @Override
  public T getValue() {
    return myValue;
  }
}
