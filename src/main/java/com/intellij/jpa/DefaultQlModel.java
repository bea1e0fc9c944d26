/*
 * Answers a query model's questions about entities and attributes from the persistence mappings of
 * the file's module. Every lookup builds those mappings again in getMappings, from each
 * persistence unit of each persistence facet the module sees, including its dependencies. With no
 * file or no module there are no mappings, so lookups find nothing.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentCollectionAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifierListOwner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model of a query written in a file: the persistence units of the file's module, read in the Hibernate dialect
 * or the standard one.
 */
public class DefaultQlModel implements QlModel {
  /**
   * Read only in findEntityClass, where it allows a match on the qualified class name.
   */
  private final boolean myHibernate;
  private final PsiFile myFile;

  public DefaultQlModel(boolean hibernate, @Nullable PsiFile file) {
    myHibernate = hibernate;
    myFile = file;
  }

  /** An entity is named by its entity name; Hibernate also takes the class's qualified name. */
  @Override
  public @Nullable PsiClass findEntityClass(@NotNull String entityName) {
    // The first match in mapping order wins, so if two units use the same entity name, the class
    // from the earlier one is returned.
    for (PersistenceMappings mappings : getMappings()) {
      for (PersistentEntity entity : mappings.getModelHelper().getPersistentEntities()) {
        final PsiClass psiClass = entity.getClazz().getValue();
        // An entity whose class does not resolve is skipped, even when its name matches.
        if (psiClass == null) continue;
        // && binds tighter than ||, so the qualified-name test applies only in the Hibernate mode;
        // "a.b.User" finds class User only then.
        if (entityName.equals(entity.getName().getValue()) || myHibernate && entityName.equals(psiClass.getQualifiedName())) {
          return psiClass;
        }
      }
    }
    return null;
  }

  /** The attributes the class and the persistent classes above it declare. */
  @Override
  public @NotNull List<QlAttribute> getAttributes(@NotNull PsiClass psiClass) {
    final List<QlAttribute> result = new ArrayList<>();
    final List<PersistenceMappings> mappings = getMappings();
    collectAttributes(psiClass, mappings, result, new HashSet<>());
    return result;
  }

  private static void collectAttributes(PsiClass psiClass, List<PersistenceMappings> mappings, List<QlAttribute> result, Set<PsiClass> visited) {
    // The visited set stops a supertype reached by two paths from being scanned twice and stops
    // cycles.
    if (!visited.add(psiClass)) return;
    for (PersistenceMappings m : mappings) {
      // Entities, mapped superclasses and embeddables are all checked; a class mapped in several
      // units adds its attributes once per match, and duplicates are kept.
      final List<PersistentObject> objects = new ArrayList<>();
      objects.addAll(m.getModelHelper().getPersistentEntities());
      objects.addAll(m.getModelHelper().getPersistentSuperclasses());
      objects.addAll(m.getModelHelper().getPersistentEmbeddables());
      for (PersistentObject object : objects) {
        if (!psiClass.equals(object.getClazz().getValue())) continue;
        for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
          final String name = attribute.getName().getValue();
          if (name != null) result.add(toQlAttribute(name, attribute));
        }
      }
    }
    // The class's own attributes come first, then each supertype's, depth first.
    for (PsiClass superClass : psiClass.getSupers()) {
      collectAttributes(superClass, mappings, result, visited);
    }
  }

  private static QlAttribute toQlAttribute(String name, PersistentAttribute attribute) {
    final PsiMember member = attribute.getPsiMember();
    // Relationship is tested before embedded, so an attribute that is both counts as a
    // relationship; neither kind gets the enum flag.
    if (attribute instanceof PersistentRelationshipAttribute) {
      final PsiClass target = ((PersistentRelationshipAttribute)attribute).getTargetEntityClass().getValue();
      return new QlAttribute(name, attribute.getPsiType(), member, QlAttribute.Kind.RELATIONSHIP, target, false);
    }
    if (attribute instanceof PersistentEmbeddedAttribute) {
      final PsiClass target = ((PersistentEmbeddedAttribute)attribute).getTargetEmbeddableClass().getValue();
      return new QlAttribute(name, attribute.getPsiType(), member, QlAttribute.Kind.EMBEDDED, target, false);
    }
    // All other attributes have no target class, and only these are checked for the enum flag.
    final QlAttribute.Kind kind = attribute instanceof PersistentCollectionAttribute ? QlAttribute.Kind.ELEMENT_COLLECTION : QlAttribute.Kind.BASIC;
    return new QlAttribute(name, attribute.getPsiType(), member, kind, null, isEnumAsString(member));
  }

  /** Whether the member is annotated {@code @Enumerated(EnumType.STRING)}. */
  private static boolean isEnumAsString(@Nullable PsiMember member) {
    // A null member, or one that is not a modifier-list owner, counts as not string-enumerated.
    if (!(member instanceof PsiModifierListOwner)) return false;
    for (String fqn : new String[]{"javax.persistence.Enumerated", "jakarta.persistence.Enumerated"}) {
      final PsiAnnotation annotation = ((PsiModifierListOwner)member).getAnnotation(fqn);
      final PsiAnnotationMemberValue value = annotation == null ? null : annotation.findAttributeValue("value");
      // The test is on the value's source text, so both EnumType.STRING and a bare STRING match.
      if (value != null && value.getText() != null && value.getText().endsWith("STRING")) return true;
    }
    return false;
  }

  private List<PersistenceMappings> getMappings() {
    final List<PersistenceMappings> result = new ArrayList<>();
    final Module module = myFile == null ? null : ModuleUtilCore.findModuleForPsiElement(myFile);
    if (module == null) return result;
    // The result follows facet order, then unit order within each facet; a unit whose mappings are
    // null is skipped.
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        final PersistenceMappings mappings = facet.getEntityMappings(unit);
        if (mappings != null) result.add(mappings);
      }
    }
    return result;
  }
}
