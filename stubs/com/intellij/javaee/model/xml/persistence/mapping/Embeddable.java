// Stand-in for the Java EE plug-in's Embeddable of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentEmbeddable;

public interface Embeddable extends PersistentObjectBase, PersistentEmbeddable {
}
