package com.intellij.jpa.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.persistence.model.PersistenceMappings;

/**
 * The data-source checks of the object-relational mapping.
 */
public final class JpaDataSourceORMInspection {
  private JpaDataSourceORMInspection() {
  }

  /**
   * The fixes that set up a data source for the units of the mappings; none until the data-source assignment of the
   * persistence tool window is brought in.
   */
  public static LocalQuickFix[] createUnitDataSourceQuickFixes(PersistenceMappings mappings) {
    // Always empty, so callers get no data-source fix to offer.
    return LocalQuickFix.EMPTY_ARRAY;
  }
}
