// Stand-in for the Java EE plug-in's ManyToMany: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface ManyToMany extends RelationAttributeBase.NonManyToOneBase, RelationAttributeBase.AnyToManyBase {
}
