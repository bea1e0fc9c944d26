// Stand-in for the Java EE plug-in's MappedSuperclass: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface MappedSuperclass extends EntityBase, com.intellij.persistence.model.PersistentSuperclass {
}
