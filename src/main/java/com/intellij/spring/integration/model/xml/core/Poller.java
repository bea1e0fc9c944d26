package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;poller&gt; element of the Spring Integration core namespace.
 */
public interface Poller extends DomSpringBean {
  /** The &lt;cron-trigger&gt; child. */
  DomElement getCronTrigger();

  /** The &lt;interval-trigger&gt; child. */
  DomElement getIntervalTrigger();
}
