// Stand-in for the Java EE plug-in's JoinTable: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface JoinTable extends Table {
}
