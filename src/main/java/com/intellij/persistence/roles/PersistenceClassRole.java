package com.intellij.persistence.roles;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentObject;

import org.jetbrains.annotations.Nullable;

/**
 * One role a class plays in one persistence unit of a facet: a persistent object or an entity listener.
 */
public class PersistenceClassRole {
  private final PersistenceClassRoleEnum myType;
  private final PersistenceFacet myFacet;
  private final PersistencePackage myUnit;
  /**
   * Set for the three object role types and left null for listener roles.
   */
  private final PersistentObject myPersistentObject;
  private final PersistenceListener myEntityListener;

  /**
   * Nothing here checks that the type matches the object or listener given. The callers shown pass
   * the object for ENTITY, MAPPED_SUPERCLASS and EMBEDDABLE, and the listener for ENTITY_LISTENER.
   */
  public PersistenceClassRole(PersistenceClassRoleEnum type, PersistenceFacet facet, PersistencePackage unit,
                              @Nullable PersistentObject persistentObject, @Nullable PersistenceListener entityListener) {
    myType = type;
    myFacet = facet;
    myUnit = unit;
    myPersistentObject = persistentObject;
    myEntityListener = entityListener;
  }

  public PersistenceClassRoleEnum getType() {
    return myType;
  }

  public PersistenceFacet getFacet() {
    return myFacet;
  }

  public PersistencePackage getPersistenceUnit() {
    return myUnit;
  }

  /** The entity, mapped superclass or embeddable; null for a listener role. */
  @Nullable
  public PersistentObject getPersistentObject() {
    return myPersistentObject;
  }

  /** The listener; null for a persistent object role. */
  @Nullable
  public PersistenceListener getEntityListener() {
    return myEntityListener;
  }
}
