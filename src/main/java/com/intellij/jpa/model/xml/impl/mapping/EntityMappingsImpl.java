/*
 * Implements the root entity-mappings element and acts as its own persistence mappings model
 * helper. The persistent listener, entity, superclass and embeddable lists pass straight through
 * to the corresponding XML child lists. getEntityListeners gathers listeners from the persistence
 * unit defaults, then every entity, then every mapped superclass, and merges them by listener
 * class. getDeclaredAccess translates the XML access setting into a property member type.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseRootImpl;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerSet;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityListener;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class EntityMappingsImpl extends BaseRootImpl implements EntityMappings, PersistenceMappingsModelHelper {

  @NotNull
  public PersistenceMappingsModelHelper getModelHelper() {
    // The class itself implements PersistenceMappingsModelHelper, so no separate helper object is
    // needed.
    return this;
  }

  public PropertyMemberType getDeclaredAccess() {
    final AccessType value = getAccess().getValue();
    // FIELD maps to FIELD and PROPERTY to GETTER; an absent or other value yields null, meaning no
    // declared access.
    return value == AccessType.FIELD ? PropertyMemberType.FIELD :
           value == AccessType.PROPERTY ? PropertyMemberType.GETTER :
           null;
  }

  @NotNull
  public List<? extends PersistenceListener> getPersistentListeners() {
    return getEntityListeners();
  }

  @NotNull
  public List<? extends PersistentEntity> getPersistentEntities() {
    return getEntities();
  }

  @NotNull
  public List<? extends PersistentSuperclass> getPersistentSuperclasses() {
    return getMappedSuperclasses();
  }

  @NotNull
  public List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
    return getEmbeddables();
  }

  public EntityListenerSet getDefaultEntityListeners() {
    return getPersistenceUnitMetadata().getPersistenceUnitDefaults().getEntityListeners();
  }

  public List<EntityListener> getEntityListeners() {
    // keyed by listener class, so each listener class is reported once
    final HashMap<PsiClass, EntityListener> result = new HashMap<PsiClass, EntityListener>();
    final Processor<EntityListener> processor = new Processor<EntityListener>() {
      public boolean process(EntityListener listener) {
        final PsiClass aClass = listener.getClazz().getValue();
        // Listeners whose class does not resolve are dropped, and a later listener for the same
        // class replaces an earlier one, so entity and mapped superclass entries win over unit
        // defaults.
        if (aClass != null) result.put(aClass, listener);
        return true;
      }
    };

    ContainerUtil.process(getPersistenceUnitMetadata().getPersistenceUnitDefaults().getEntityListeners().getEntityListeners(), processor);

    for (Entity entity : getEntities()) {
      ContainerUtil.process(entity.getEntityListeners().getEntityListeners(), processor);
    }

    for (MappedSuperclass mappedSuperclass : getMappedSuperclasses()) {
      ContainerUtil.process(mappedSuperclass.getEntityListeners().getEntityListeners(), processor);
    }

    // The order of the returned list follows the hash map, not the order of the XML.
    return new ArrayList<EntityListener>(result.values());
  }
}
