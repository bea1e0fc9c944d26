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
    /** For a relationship: the attribute on the other side, and whether this side is the inverse (mappedBy) one. */
    public final String targetAttribute;
    public final boolean inverse;

    /**
     * A plain attribute with no other side, so targetAttribute stays null and inverse stays false.
     */
    public AttributeInfo(String name, com.intellij.psi.PsiType type, boolean fieldAccess, boolean generated) {
      this.name = name;
      this.type = type;
      this.fieldAccess = fieldAccess;
      this.generated = generated;
      this.targetAttribute = null;
      this.inverse = false;
    }

    /**
     * A relationship attribute: generated is always false in this form, whatever the caller asks
     * for.
     */
    public AttributeInfo(String name, com.intellij.psi.PsiType type, boolean fieldAccess, String targetAttributeName, boolean inverse) {
      this.name = name;
      this.type = type;
      this.fieldAccess = fieldAccess;
      this.generated = false;
      this.targetAttribute = targetAttributeName;
      this.inverse = inverse;
    }
  }

  // Each question has no answer unless the response asks the user (as DefaultUserResponse does).

  /** The name of a new persistence unit in the facet; null when none is given. */
  default String getPersistenceUnitName(@org.jetbrains.annotations.NotNull com.intellij.persistence.facet.PersistenceFacet facet) {
    return null;
  }

  /** The mapping files to use or create for new mappings of the class. */
  default com.intellij.openapi.vfs.VirtualFile @org.jetbrains.annotations.NotNull [] getPersistenceMappingFiles(
    @org.jetbrains.annotations.NotNull com.intellij.persistence.facet.PersistenceFacet facet, String defaultFileName,
    Class<? extends com.intellij.persistence.model.PersistenceMappings> mappingsClass) {
    // An empty array rather than null keeps the NotNull contract, so callers can loop over the
    // result without a check.
    return com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY;
  }

  /** The directory and name of a new class; null when none is given. */
  default com.intellij.openapi.util.Pair<com.intellij.psi.PsiDirectory, String> getClassName(
    @org.jetbrains.annotations.NotNull com.intellij.openapi.module.Module module, String title, String helpID) {
    // Callers get null here and must treat it as "no class to create".
    return null;
  }

  /** Lets the user give a new entity listener its callbacks and the entities it listens to. */
  default void askUserToSetupListener(PersistenceAction action, com.intellij.persistence.facet.PersistenceFacet facet,
                                      com.intellij.psi.PsiClass psiClass) {
  }

  /** The new attribute of the object; null when none is given. */
  default AttributeInfo getAttributeName(com.intellij.persistence.model.PersistentObject entity,
                                         com.intellij.persistence.model.PersistentAttributeType type,
                                         com.intellij.persistence.model.RelationshipType relationshipType,
                                         com.intellij.persistence.model.validators.ModelValidator typeValidator,
                                         String title, String defaultName) {
    return null;
  }
}
