package com.intellij.spring.integration.model.xml.xml;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;xpath-selector&gt; element of the XML namespace.
 */
public interface XpathSelector extends DomSpringBean {
}
