package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

/**
 * An element that can hold &lt;interceptors&gt;, such as a channel.
 */
public interface InterceptorsOwner extends DomElement {
  /**
   * The <interceptors> child element, holding the owner's wire-taps.
   */
  Interceptors getInterceptors();
}
