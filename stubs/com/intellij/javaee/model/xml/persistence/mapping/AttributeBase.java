// Stand-in for the Java EE plug-in's AttributeBase of orm.xml mappings: only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public interface AttributeBase extends com.intellij.javaee.model.common.persistence.mapping.AttributeBase {
}
