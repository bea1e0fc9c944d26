// Stand-in for the Java EE plug-in's ParamValue (a param-name/param-value pair of a descriptor): only what this project calls.
package com.intellij.javaee.model.xml;

import com.intellij.util.xml.DomElement;

public interface ParamValue extends DomElement {
}
