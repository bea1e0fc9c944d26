// Stand-in for the Java EE plug-in's Embedded (the embedded tag of orm.xml): only what this project calls.
package com.intellij.javaee.model.xml.persistence.mapping;

public interface Embedded extends AttributeBase, com.intellij.persistence.model.PersistentEmbeddedAttribute {
}
