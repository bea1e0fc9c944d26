/*
 * DOM model interface for the IMAP idle channel adapter, exposing only its task executor
 * attribute.
 */
package com.intellij.spring.integration.model.xml.mail;

import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;imap-idle-channel-adapter&gt; element of the mail namespace.
 */
public interface ImapIdleChannelAdapter extends DomSpringBean {
  /**
   * Held as a raw String; nothing here resolves it to a bean.
   */
  GenericAttributeValue<String> getTaskExecutor();
}
