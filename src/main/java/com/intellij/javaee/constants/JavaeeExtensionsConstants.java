package com.intellij.javaee.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Classes of Java EE extension APIs that the support reads calls of.
 */
public interface JavaeeExtensionsConstants {
  /**
   * Whether any name of this class resolves in the project is what JmsMQUtils.isJmsAvailable
   * tests.
   */
  JavaeeClass JMS_SESSION = new JavaeeClass("javax.jms.Session");
  JavaeeClass JMS_CONTEXT = new JavaeeClass("javax.jms.JMSContext");
}
