// Stand-in for the Java EE plug-in's OneToMany: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface OneToMany extends RelationAttributeBase.NonManyToOneBase, RelationAttributeBase.AnyToManyBase {
}
