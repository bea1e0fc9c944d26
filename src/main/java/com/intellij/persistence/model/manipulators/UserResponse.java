package com.intellij.persistence.model.manipulators;

/**
 * What the user answers to the questions an action asks while it runs.
 */
public interface UserResponse {
  /** The attribute the user asked for: its name, type, access and whether its value is generated. */
  class AttributeInfo {
    public final String name;
    public final com.intellij.psi.PsiType type;
    public final boolean fieldAccess;
    public final boolean generated;

    public AttributeInfo(String name, com.intellij.psi.PsiType type, boolean fieldAccess, boolean generated) {
      this.name = name;
      this.type = type;
      this.fieldAccess = fieldAccess;
      this.generated = generated;
    }
  }
}
