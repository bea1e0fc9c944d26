package com.intellij.persistence.util;

import com.intellij.openapi.util.Condition;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.util.Query;

import java.util.List;

/**
 * Finds the persistent objects, attributes, listeners and facets of the persistence model, seen through an optional
 * filter on the class roles.
 */
public interface PersistenceModelBrowser {
  /**
   * Returns a browser, which callers use in place of the receiver; the factory methods return
   * whatever this gives back.
   */
  PersistenceModelBrowser setRoleFilter(Condition<? super PersistenceClassRole> filter);

  boolean acceptsRole(PersistenceClassRole role);

  /** The object and then the persistent objects of its superclasses. */
  Query<PersistentObject> queryPersistentObjectHierarchy(PersistentObject obj);

  /** The attributes of the object and of its persistent superclasses. */
  Query<PersistentAttribute> queryAttributes(PersistentObject obj);

  /**
   * The relationship overload and the embedded overload are told apart only by the attribute's
   * static type.
   */
  Query<PersistentObject> queryTargetPersistentObjects(PersistentRelationshipAttribute attribute);

  Query<PersistentObject> queryTargetPersistentObjects(PersistentEmbeddedAttribute attribute);

  Query<PersistenceListener> queryPersistenceListeners(PsiClass psiClass);

  Query<PersistentObject> queryPersistentObjects(PsiClass psiClass);

  /** The class's persistent objects of one role, or of every role for a null type. */
  Query<PersistentObject> queryPersistentObjects(PsiClass psiClass, PersistenceClassRoleEnum type);

  Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute relationAttribute, boolean inverseOnly);

  Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute relationAttribute, boolean inverseOnly,
                                                                     PersistentObject targetEntity);

  List<PersistentAttribute> getPersistenceAttributes(PsiMember psiMember);

  List<PersistentAttribute> getPersistenceAttributes(PersistentObject object, PsiMember psiMember);

  /** The facets that hold the unit. */
  List<PersistenceFacet> getPersistenceFacets(PersistencePackage unit);

  /**
   * Several units may share one mappings object, so this gives a list.
   */
  List<PersistencePackage> getPersistenceUnits(PersistenceMappings mappings);

  /** The facets whose units cover the element. */
  Query<PersistenceFacet> queryPersistenceFacets(PsiElement element);
}
