package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;wire-tap&gt; interceptor: it copies the messages of the channels it taps to its own channel. Standing alone,
 * it taps the channels whose names match its comma-separated pattern.
 */
public interface WireTap extends DomSpringBean {
  /**
   * The channel the tapped messages are copied to, held as a bean reference.
   */
  GenericAttributeValue<SpringBeanPointer<?>> getChannel();

  /**
   * This is read when the wire-tap stands alone. It holds the comma-separated names of the
   * channels it taps.
   */
  GenericAttributeValue<String> getPattern();
}
