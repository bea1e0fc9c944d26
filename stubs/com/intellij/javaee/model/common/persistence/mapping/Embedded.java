// Stand-in for the Java EE plug-in's Embedded: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Embedded extends AttributeBase {
}
