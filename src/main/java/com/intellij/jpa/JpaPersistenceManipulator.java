/*
 * Maps each JPA persistence model class to the manipulator class that edits it, exposed through
 * getManipulators. The table is filled once in the constructor and returned as is.
 * Annotation-based model classes, the Impl and Jam types, map to JpaAnno manipulators, while XML
 * DOM types map to JpaDom ones. A concept such as an attribute or a relationship therefore has one
 * entry per model kind.
 */
package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.mapping.AttributeBase;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.PersistentObjectBase;
import com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.facet.JpaFacetImpl;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.jpa.model.annotations.mapping.JamRelationAttributeBase;
import com.intellij.jpa.model.annotations.mapping.PersistentObjectImpl;
import com.intellij.jpa.model.annotations.mapping.ScopedEntityMappingsImpl;
import com.intellij.jpa.model.manipulators.JpaAnnoAttributeManipulator;
import com.intellij.jpa.model.manipulators.JpaAnnoMappingsManipulator;
import com.intellij.jpa.model.manipulators.JpaAnnoObjectManipulator;
import com.intellij.jpa.model.manipulators.JpaAnnoRelationshipAttributeManipulator;
import com.intellij.jpa.model.manipulators.JpaDomAttributeManipulator;
import com.intellij.jpa.model.manipulators.JpaDomMappingsManipulator;
import com.intellij.jpa.model.manipulators.JpaDomObjectManipulator;
import com.intellij.jpa.model.manipulators.JpaDomRelationshipAttributeManipulator;
import com.intellij.jpa.model.manipulators.JpaFacetManipulator;
import com.intellij.jpa.model.manipulators.JpaUnitManipulator;
import com.intellij.persistence.model.manipulators.PersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceManipulatorsProvider;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JpaPersistenceManipulator extends PersistenceManipulatorsProvider {

  /**
   * Keys are model classes and values are manipulator classes, not instances. A HashMap holds one
   * value per key, so putting the same key twice would keep only the last manipulator.
   */
  private final Map<Class<?>, Class<? extends PersistenceManipulator<?>>> myManipulators = new HashMap<>();

  public JpaPersistenceManipulator() {
    myManipulators.put(JpaFacetImpl.class, JpaFacetManipulator.class);
    myManipulators.put(PersistenceUnit.class, JpaUnitManipulator.class);
    // The plain and the scoped annotation mappings share one manipulator class, so a value may
    // appear under several keys.
    myManipulators.put(EntityMappingsImpl.class, JpaAnnoMappingsManipulator.class);
    myManipulators.put(ScopedEntityMappingsImpl.class, JpaAnnoMappingsManipulator.class);
    myManipulators.put(EntityMappings.class, JpaDomMappingsManipulator.class);
    myManipulators.put(PersistentObjectBase.class, JpaDomObjectManipulator.class);
    myManipulators.put(PersistentObjectImpl.class, JpaAnnoObjectManipulator.class);
    myManipulators.put(RelationAttributeBase.class, JpaDomRelationshipAttributeManipulator.class);
    myManipulators.put(JamRelationAttributeBase.class, JpaAnnoRelationshipAttributeManipulator.class);
    myManipulators.put(AttributeBase.class, JpaDomAttributeManipulator.class);
    myManipulators.put(AttributeBaseImpl.class, JpaAnnoAttributeManipulator.class);
  }

  @Override
  @NotNull
  public Map<Class<?>, Class<? extends PersistenceManipulator<?>>> getManipulators() {
    // Returns the field itself, not a copy, so a caller that modifies the map changes this
    // provider's table.
    return myManipulators;
  }
}
