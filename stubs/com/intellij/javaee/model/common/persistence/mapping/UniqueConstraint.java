// Stand-in for the Java EE plug-in's common persistence UniqueConstraint: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.jam.model.common.CommonModelElement;

public interface UniqueConstraint extends CommonModelElement {
}
