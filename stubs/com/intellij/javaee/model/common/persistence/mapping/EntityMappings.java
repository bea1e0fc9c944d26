// Stand-in for the Java EE plug-in's EntityMappings: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface EntityMappings extends com.intellij.persistence.model.PersistenceMappings {
}
