// Stand-in for the Java EE plug-in's Entity of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentEntity;

public interface Entity extends EntityBase, PersistentEntity, com.intellij.persistence.model.TableInfoProvider {
  /**
   * These stub getters ignore the orm.xml and give null, an empty list or a null value, unlike the
   * real DOM model.
   */
  default Table getTable() {
    return null;
  }

  default IdClass getIdClass() {
    return null;
  }

  default NamedQuery addNamedQuery() {
    return null;
  }

  default java.util.List<? extends com.intellij.persistence.model.TableInfoProvider> getSecondaryTables() {
    return java.util.List.of();
  }

  default Inheritance getInheritance() {
    return null;
  }

  @Override
  default com.intellij.util.xml.GenericValue<String> getTableName() {
    return () -> null;
  }

  @Override
  default com.intellij.util.xml.GenericValue<String> getCatalog() {
    return () -> null;
  }

  @Override
  default com.intellij.util.xml.GenericValue<String> getSchema() {
    return () -> null;
  }
}
