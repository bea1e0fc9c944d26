// Stand-in for the Java EE plug-in's common persistence AttributeBase (an attribute of a persistent object):
// only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface AttributeBase {
}
