package com.intellij.persistence.util;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClass;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The data sources persistent classes are mapped to.
 */
public final class PersistenceUtil {
  private PersistenceUtil() {
  }

  /** The data sources set for the units the class is mapped in; none for no class or no set data source. */
  public static Collection<DbDataSource> getDataSources(PsiClass psiClass) {
    // A null class gives an empty list.
    if (psiClass == null) return Collections.emptyList();
    // A data source shared by several units is listed once, in the order of the first role that
    // names it.
    final Set<DbDataSource> result = new LinkedHashSet<>();
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      final String id = role.getFacet().getDataSourceId(role.getPersistenceUnit());
      // A unit with no data source id, or with an id no data source matches, adds nothing.
      final DbDataSource dataSource = id == null ? null : DbPsiFacade.getInstance(psiClass.getProject()).findDataSource(id);
      if (dataSource != null) result.add(dataSource);
    }
    return result;
  }
}
