package com.intellij.jpa.frameworks.data.util.parser;

import com.intellij.psi.PsiType;

import java.util.List;

/**
 * One criterion of a derived query method name, such as {@code AgeGreaterThan}: a property path and the kind of
 * comparison.
 */
public final class Part {
  /** A kind of comparison: the keywords that end a criterion and the number of method arguments it takes. */
  public interface Type {
    List<String> getKeywords();

    /**
     * How many method parameters one criterion of this kind consumes, possibly zero.
     */
    int getNumberOfArguments();
  }

  private final String myProperty;
  private final Type myType;
  private final PsiType myPropertyType;

  /**
   * Package-private: parts are made only by the parser.
   */
  Part(String property, Type type, PsiType propertyType) {
    myProperty = property;
    myType = type;
    myPropertyType = propertyType;
  }

  public Type getType() {
    return myType;
  }

  /** The property path as written in the method name, e.g. {@code AddressCity}. */
  public String getProperty() {
    return myProperty;
  }

  /** The type of the property the path leads to, null when the path leads to no property of the domain class. */
  public PsiType getPropertyType() {
    return myPropertyType;
  }

  public boolean isResolved() {
    // A part is resolved exactly when its path reached a property type.
    return myPropertyType != null;
  }
}
