/*
 * Names the CDI and Java EE classes that the CDI support looks up or treats specially, each as a
 * JavaeeClass built from its javax name. The same JavaeeClass type is used as for the annotations,
 * so a caller can ask for the name that fits a module.
 */
package com.intellij.cdi.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The CDI and Java EE classes the CDI support looks for, under their javax and jakarta names.
 */
public final class CdiClassesConstants {
  /**
   * Instance and Provider wrap an injected type for lookup at run time.
   */
  public static final JavaeeClass ENTERPRISE_INJECT_INSTANCE = new JavaeeClass("javax.enterprise.inject.Instance");
  public static final JavaeeClass INJECT_PROVIDER = new JavaeeClass("javax.inject.Provider");
  /**
   * InjectionPoint and BeanManager are among the built-in beans described by
   * CdiBeanPsiClassDescriptor.
   */
  public static final JavaeeClass INJECTION_POINT_CLASS = new JavaeeClass("javax.enterprise.inject.spi.InjectionPoint");
  public static final JavaeeClass BEAN_MANAGER = new JavaeeClass("javax.enterprise.inject.spi.BeanManager");
  /**
   * The event type whose addBean() calls CdiExtensionBeanDescriptor reads.
   */
  public static final JavaeeClass AFTER_BEAN_DISCOVERY = new JavaeeClass("javax.enterprise.inject.spi.AfterBeanDiscovery");
  public static final JavaeeClass INTERCEPTION_FACTORY = new JavaeeClass("javax.enterprise.inject.spi.InterceptionFactory");
  public static final JavaeeClass REQUEST_CONTEXT_CONTROLLER = new JavaeeClass("javax.enterprise.context.control.RequestContextController");
  public static final JavaeeClass JMS_CONTEXT = new JavaeeClass("javax.jms.JMSContext");
  public static final JavaeeClass JOB_CONTEXT = new JavaeeClass("javax.batch.runtime.context.JobContext");
  public static final JavaeeClass STEP_CONTEXT = new JavaeeClass("javax.batch.runtime.context.StepContext");
  /**
   * A JDK class under java.security, unlike the javax names around it.
   */
  public static final JavaeeClass SECURITY_PRINCIPAL = new JavaeeClass("java.security.Principal");
  public static final JavaeeClass USER_TRANSACTION = new JavaeeClass("javax.transaction.UserTransaction");
  public static final JavaeeClass VALIDATION_FACTORY = new JavaeeClass("javax.validation.ValidatorFactory");
  public static final JavaeeClass VALIDATOR = new JavaeeClass("javax.validation.Validator");
  public static final JavaeeClass FLOW_BUILDER = new JavaeeClass("javax.faces.flow.builder.FlowBuilder");
  public static final JavaeeClass FACES_CONTEXT_CLASS = new JavaeeClass("javax.faces.context.FacesContext");

  private CdiClassesConstants() {
  }
}
