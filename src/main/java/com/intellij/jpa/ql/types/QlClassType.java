package com.intellij.jpa.ql.types;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

/**
 * The type of an entity, embeddable or other Java class (an enum, a DTO); two such types are equal when their classes are.
 */
public class QlClassType extends QlType {
  private final PsiClass myTargetClass;

  public QlClassType(@NotNull PsiClass targetClass) {
    // String.valueOf turns a class with no name into "null", so the non-null name rule holds.
    super(String.valueOf(targetClass.getName()));
    myTargetClass = targetClass;
  }

  @NotNull
  public PsiClass getTargetClass() {
    return myTargetClass;
  }

  /**
   * Equality and hash use only the class, never the name.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof QlClassType && myTargetClass.equals(((QlClassType)o).myTargetClass);
  }

  @Override
  public int hashCode() {
    return myTargetClass.hashCode();
  }
}
