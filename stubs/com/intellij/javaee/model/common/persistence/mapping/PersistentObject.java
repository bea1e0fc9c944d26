// Stand-in for the Java EE plug-in's PersistentObject: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface PersistentObject extends com.intellij.persistence.model.PersistentObject {
}
