// Stand-in for the Java EE plug-in's AnnotationGenericValue (a value read from an annotation): only what this project calls.
package com.intellij.javaee.model.annotations;

import com.intellij.util.xml.GenericValue;

public class AnnotationGenericValue<T> implements GenericValue<T> {
  private final T myValue;

  protected AnnotationGenericValue(T value) {
    myValue = value;
  }

  public static <T> AnnotationGenericValue<T> nullInstance() {
    return new AnnotationGenericValue<>(null);
  }

  @Override
  public T getValue() {
    return myValue;
  }
}
