// Stand-in for the Java EE plug-in's common persistence NamedQuery: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface NamedQuery {
}
