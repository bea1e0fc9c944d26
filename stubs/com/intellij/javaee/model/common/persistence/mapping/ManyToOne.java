// Stand-in for the Java EE plug-in's ManyToOne: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface ManyToOne extends RelationAttributeBase.AnyToOneBase {
}
