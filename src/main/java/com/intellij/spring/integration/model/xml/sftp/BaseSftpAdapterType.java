package com.intellij.spring.integration.model.xml.sftp;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * Common type of the SFTP namespace's channel adapters and gateways.
 */
public interface BaseSftpAdapterType extends DomSpringBean {
  /**
   * Whether the adapter's sessions are cached; the attribute holds a boolean.
   */
  GenericAttributeValue<Boolean> getCacheSessions();
}
