/*
 * DOM model interface for the HTTP inbound channel adapter, exposing only its name attribute.
 */
package com.intellij.spring.integration.model.xml.http;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;inbound-channel-adapter&gt; element of the HTTP namespace.
 */
public interface InboundChannelAdapter extends DomSpringBean {
  /**
   * Read as a plain String; nothing here resolves it to a bean.
   */
  GenericAttributeValue<String> getName();
}
