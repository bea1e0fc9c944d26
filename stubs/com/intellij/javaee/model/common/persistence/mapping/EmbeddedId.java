// Stand-in for the Java EE plug-in's EmbeddedId: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface EmbeddedId extends Embedded {
}
