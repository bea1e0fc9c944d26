// Stand-in for the Java EE plug-in's Id: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Id extends AttributeWithColumn {
}
