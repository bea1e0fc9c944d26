// Stand-in for the Java EE plug-in's common persistence NamedNativeQuery: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface NamedNativeQuery {
}
