package com.intellij.ws.xml.wsdl.model;

import com.intellij.util.xml.DomElement;

/**
 * The root (definitions) element of a WSDL file.
 */
public interface Definitions extends DomElement {
}
