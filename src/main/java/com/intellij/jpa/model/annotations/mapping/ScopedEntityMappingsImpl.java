/*
 * Presents a module's annotation mappings through a class condition. Entities, mapped superclasses
 * and embeddables come from the wrapped mappings, and only those whose class the condition accepts
 * are kept. Listeners, the module and the declared access pass through unchanged. The object
 * serves as its own model helper, so callers reach the filtered lists through getModelHelper().
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Condition;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The annotation mappings of a module narrowed to the classes a condition accepts (those a persistence unit lists).
 */
public class ScopedEntityMappingsImpl extends CommonModelElement.ModuleBase implements JamEntityMappings, PersistenceMappingsModelHelper {
  private final EntityMappingsImpl myDelegate;
  /**
   * Receives the value of each object's class reference and decides whether that object stays in
   * the filtered lists.
   */
  private final Condition<PsiClass> myCondition;

  public ScopedEntityMappingsImpl(EntityMappingsImpl delegate, Condition<PsiClass> condition) {
    myDelegate = delegate;
    myCondition = condition;
  }

  @Override
  public Module getModule() {
    return myDelegate.getModule();
  }

  @Override
  public PersistenceMappingsModelHelper getModelHelper() {
    return this;
  }

  /**
   * Builds a new list and keeps the delegate's order. For example, entities A, B and C where the
   * condition accepts only B give [B]. An empty input gives an empty list.
   */
  private <T extends PersistentObject> List<T> filter(List<T> objects) {
    return ContainerUtil.filter(objects, object -> myCondition.value(object.getClazz().getValue()));
  }

  @NotNull
  @Override
  public List<EntityImpl> getPersistentEntities() {
    return filter(myDelegate.getEntities());
  }

  @NotNull
  @Override
  public List<MappedSuperclassImpl> getPersistentSuperclasses() {
    return filter(myDelegate.getMappedSuperclasses());
  }

  @NotNull
  @Override
  public List<EmbeddableImpl> getPersistentEmbeddables() {
    return filter(myDelegate.getEmbeddables());
  }

  @NotNull
  @Override
  public List<? extends PersistenceListener> getPersistentListeners() {
    // Listeners are not filtered: every listener of the wrapped mappings is returned, whatever the
    // condition says.
    return myDelegate.getEntityListeners();
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    return myDelegate.getDeclaredAccess();
  }
}
