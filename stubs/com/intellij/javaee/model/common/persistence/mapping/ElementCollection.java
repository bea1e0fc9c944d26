// Stand-in for the Java EE plug-in's ElementCollection: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface ElementCollection extends AttributeBase {
}
