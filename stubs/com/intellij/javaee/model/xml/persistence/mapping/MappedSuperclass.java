// Stand-in for the Java EE plug-in's MappedSuperclass of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentSuperclass;

public interface MappedSuperclass extends EntityBase, PersistentSuperclass {
}
