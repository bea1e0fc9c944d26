package com.intellij.spring.integration.model.xml.jms;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;outbound-gateway&gt; element of the JMS namespace.
 */
public interface OutboundGateway extends DomSpringBean {
  /**
   * The delivery-mode attribute, kept as plain text rather than a typed value.
   */
  GenericAttributeValue<String> getDeliveryMode();
}
