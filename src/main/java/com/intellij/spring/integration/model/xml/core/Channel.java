package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;channel&gt; element of the Spring Integration core namespace.
 */
public interface Channel extends DomSpringBean {
  /** The "dispatcher" attribute (removed in 2.1 in favour of the dispatcher child). */
  GenericAttributeValue<String> getDispatcherAttr();
}
