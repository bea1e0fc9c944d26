// Stand-in for the Spring plug-in's ListOrSet (a list or set tag of a property): only what this project calls.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.DomElement;

public interface ListOrSet extends DomElement {
}
