// Stand-in for the Java EE plug-in's SecondaryTable: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface SecondaryTable extends Table {
}
