/*
 * Combines several persistence mappings of one facet into a single view. The constructor copies
 * the given list. Each call to getModelHelper builds a fresh helper. That helper's lists
 * concatenate the matching lists of every implementation's own helper, in list order, without
 * removing duplicates. The declared access comes from the first implementation whose helper
 * reports a non-null value.
 */
package com.intellij.jpa.model.common;

import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.MergedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Several mappings of a facet seen as one: their objects together; the declared access of the first that declares one.
 */
public class MergedPersistenceMappings implements PersistenceMappings, MergedObject<PersistenceMappings> {
  private final PersistenceFacet myFacet;
  private final List<PersistenceMappings> myImplementations;

  public MergedPersistenceMappings(final PersistenceFacet facet, final List<? extends PersistenceMappings> implementations) {
    myFacet = facet;
    // Copied so that later changes to the caller's list do not change which mappings are merged.
    // getImplementations returns this copy itself.
    myImplementations = new ArrayList<>(implementations);
  }

  public PersistenceFacet getFacet() {
    return myFacet;
  }

  @Override
  public List<PersistenceMappings> getImplementations() {
    return myImplementations;
  }

  @Override
  public PersistenceMappingsModelHelper getModelHelper() {
    return new PersistenceMappingsModelHelper() {
      // Asks each implementation's helper for its list and appends it in order. For example, lists
      // [A, B] and [B, C] give [A, B, B, C]. With no implementations the result is empty.
      private <T> List<T> all(Function<PersistenceMappingsModelHelper, List<? extends T>> getter) {
        final List<T> result = new ArrayList<>();
        for (PersistenceMappings mappings : myImplementations) result.addAll(getter.apply(mappings.getModelHelper()));
        return result;
      }

      @Override
      public @NotNull List<? extends PersistentEntity> getPersistentEntities() {
        return all(PersistenceMappingsModelHelper::getPersistentEntities);
      }

      @Override
      public @NotNull List<? extends PersistentSuperclass> getPersistentSuperclasses() {
        return all(PersistenceMappingsModelHelper::getPersistentSuperclasses);
      }

      @Override
      public @NotNull List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
        return all(PersistenceMappingsModelHelper::getPersistentEmbeddables);
      }

      @Override
      public @NotNull List<? extends PersistenceListener> getPersistentListeners() {
        return all(PersistenceMappingsModelHelper::getPersistentListeners);
      }

      @Override
      public PropertyMemberType getDeclaredAccess() {
        // The order of implementations decides the result: an earlier mapping's access wins over a
        // later one's.
        for (PersistenceMappings mappings : myImplementations) {
          final PropertyMemberType access = mappings.getModelHelper().getDeclaredAccess();
          if (access != null) return access;
        }
        // Reached when the list is empty or no implementation declares any access.
        return null;
      }
    };
  }
}
