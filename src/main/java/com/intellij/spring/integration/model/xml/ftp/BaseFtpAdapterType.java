package com.intellij.spring.integration.model.xml.ftp;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * Common type of the FTP namespace's channel adapters and gateways.
 */
public interface BaseFtpAdapterType extends DomSpringBean {
  /**
   * Whether the adapter's sessions are cached; the attribute holds a boolean.
   */
  GenericAttributeValue<Boolean> getCacheSessions();
}
