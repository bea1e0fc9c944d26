package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.model.xml.DomSpringBean;

/**
 * An endpoint element of the Spring Integration namespaces (service activator, transformer, router, adapter,
 * gateway ...): its attributes name the channels it reads from and writes to.
 */
public interface EndpointDomBean extends DomSpringBean {
}
