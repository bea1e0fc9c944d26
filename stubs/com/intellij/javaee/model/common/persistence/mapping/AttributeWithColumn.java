// Stand-in for the Java EE plug-in's AttributeWithColumn: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface AttributeWithColumn extends AttributeBase {
}
