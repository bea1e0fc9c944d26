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

  /** The standard JDBC properties of the unit get the connection's values; a value the connection lacks is left as it is. */
  @Override
  public void setConnectionProperties(final com.intellij.openapi.project.Project project,
                                      final com.intellij.database.model.RawConnectionConfig connectionConfig,
                                      final com.intellij.credentialStore.Credentials credentials) {
    final com.intellij.javaee.model.xml.persistence.Properties properties = getManipulatorTarget().getProperties();
    // With no properties tag, nothing is set and no tag is created.
    if (properties == null) return;
    setProperty(properties, "javax.persistence.jdbc.url", connectionConfig.getUrl());
    setProperty(properties, "javax.persistence.jdbc.driver", connectionConfig.getDriverClass());
    // Given credentials take precedence for the user; without them, the connection's user name is
    // used.
    setProperty(properties, "javax.persistence.jdbc.user", credentials == null ? connectionConfig.getUserName() : credentials.getUserName());
    // The password comes only from credentials; without them, an existing password property is
    // kept.
    setProperty(properties, "javax.persistence.jdbc.password", credentials == null ? null : credentials.getPasswordAsString());
  }

  private static void setProperty(final com.intellij.javaee.model.xml.persistence.Properties properties, final String name, final String value) {
    // A null value leaves the property as it is: not cleared and not added.
    if (value == null) return;
    for (com.intellij.javaee.model.xml.persistence.Property property : properties.getProperties()) {
      // Names match exactly and case-sensitively. Only the first match is updated; later
      // duplicates keep their values.
      if (name.equals(property.getName().getValue())) {
        property.getValue().setStringValue(value);
        return;
      }
    }
    // A property is appended only when no existing one has the name.
    final com.intellij.javaee.model.xml.persistence.Property property = properties.addProperty();
    property.getName().setStringValue(name);
    property.getValue().setStringValue(value);
  }
}
