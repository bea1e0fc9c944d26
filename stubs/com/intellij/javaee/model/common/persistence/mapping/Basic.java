// Stand-in for the Java EE plug-in's Basic: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Basic extends AttributeWithColumn {
}
