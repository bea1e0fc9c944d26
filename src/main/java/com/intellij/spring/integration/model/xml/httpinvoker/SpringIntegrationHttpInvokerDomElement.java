package com.intellij.spring.integration.model.xml.httpinvoker;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * Any element of the HTTP invoker namespace.
 */
public interface SpringIntegrationHttpInvokerDomElement extends DomSpringBean {
}
