// Stand-in for the Java EE plug-in's Version: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface Version extends AttributeWithColumn {
}
