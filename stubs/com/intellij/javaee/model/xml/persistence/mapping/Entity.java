// Stand-in for the Java EE plug-in's Entity of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentEntity;

public interface Entity extends EntityBase, PersistentEntity {
}
