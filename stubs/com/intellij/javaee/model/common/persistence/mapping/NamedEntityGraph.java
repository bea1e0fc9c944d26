// Stand-in for the Java EE plug-in's NamedEntityGraph: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public interface NamedEntityGraph extends com.intellij.jam.model.common.CommonModelElement {
}
