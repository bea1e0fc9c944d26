// Stand-in for the Java EE plug-in's CollectionTable: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface CollectionTable extends Table {
}
