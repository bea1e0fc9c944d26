// Stand-in for the Java EE plug-in's Transient: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Transient extends AttributeBase {
}
