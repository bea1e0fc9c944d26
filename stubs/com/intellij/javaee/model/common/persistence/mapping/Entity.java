// Stand-in for the Java EE plug-in's Entity: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Entity extends EntityBase, com.intellij.persistence.model.PersistentEntity {
  com.intellij.util.xml.GenericValue<String> getName();

  Table getTable();

  java.util.List<? extends SecondaryTable> getSecondaryTables();

  DiscriminatorColumn getDiscriminatorColumn();
}
