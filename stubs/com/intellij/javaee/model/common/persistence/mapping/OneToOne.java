// Stand-in for the Java EE plug-in's OneToOne: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface OneToOne extends RelationAttributeBase.AnyToOneBase, RelationAttributeBase.NonManyToOneBase {
}
