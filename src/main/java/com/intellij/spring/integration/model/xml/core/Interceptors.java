package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * The &lt;interceptors&gt; of a channel.
 */
public interface Interceptors extends DomElement {
  /**
   * The <wire-tap> children of the element, holding the taps of the channel.
   */
  List<WireTap> getWireTaps();
}
