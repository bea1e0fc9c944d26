// Stand-in for the Java EE plug-in's common persistence Embeddable: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEmbeddable;

public interface Embeddable extends PersistentEmbeddable {
}
