package com.intellij.javaee.web.model.xml;

import com.intellij.util.xml.DomElement;

/**
 * A servlet element of web.xml.
 */
public interface Servlet extends DomElement {
}
