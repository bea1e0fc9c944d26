package com.intellij.jpa.orm;

import com.intellij.database.psi.DbColumn;
import com.intellij.jpa.ORMReferencesUtil;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.PsiClass;
import com.intellij.util.Function;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;
import java.util.Collections;

/**
 * Resolves the names a mapping file writes to the objects of the data sources the mapping works on.
 */
public final class OrmResolveConverters {
  private OrmResolveConverters() {
  }

  /** Column names of an entity's attributes. */
  public static final class ColumnResolverImpl {
    private ColumnResolverImpl() {
    }

    /**
     * The columns the value may name, mapped: those of the tables of the entity the value is in, in the data sources
     * set for the entity's units; none outside an entity.
     */
    public static <T> Collection<T> getColumnVariants(GenericDomValue<String> value, Function<? super DbColumn, ? extends T> mapper) {
      // With a non-strict search, the value itself may match as well as its ancestors.
      final PersistentEntity entity = DomUtil.getParentOfType(value, PersistentEntity.class, false);
      final PsiClass psiClass = entity == null ? null : entity.getClazz().getValue();
      // A value outside any entity, or an entity whose class does not resolve, has no data sources
      // to look in, so it gets no variants.
      if (psiClass == null) return Collections.emptyList();
      final ORMReferencesUtil.TableInfo tableInfo = ORMReferencesUtil.getEntityTableInfo(entity, null);
      // The data sources come from the entity's Java class, not from the mapping file.
      return ORMReferencesUtil.getColumnVariants(PersistenceUtil.getDataSources(psiClass), tableInfo, mapper);
    }
  }
}
