package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.manipulators.AbstractPersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.psi.PsiClass;

/**
 * The manipulator of a persistence-unit of persistence.xml: lists mapping files and classes in it.
 */
public class JpaUnitManipulator extends AbstractPersistenceManipulator<PersistenceUnit> implements PersistenceUnitManipulator<PersistenceUnit> {
  public JpaUnitManipulator(final PersistenceUnit target) {
    super(target);
  }

  /** An orm.xml file goes into a mapping-file tag once; the classes of other mappings are listed when the unit excludes unlisted ones. */
  @Override
  public void ensureMappingIncluded(final PersistenceMappings mappings) {
    JpaUtil.ensureMappingsIncluded(getManipulatorTarget(), mappings);
  }

  /** A unit that excludes unlisted classes gets a class tag for the class, once; other units find it themselves. */
  @Override
  public void ensureClassIncluded(final PsiClass psiClass) {
    if (JpaUtil.isExcludeUnlistedClasses(getManipulatorTarget())) {
      JpaUtil.ensureClassIncluded(getManipulatorTarget(), null, psiClass);
    }
  }
}
