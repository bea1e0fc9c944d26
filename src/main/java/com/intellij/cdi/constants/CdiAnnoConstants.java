/*
 * Names the CDI, injection, interceptor and decorator annotations the CDI support checks for, each
 * kept as a JavaeeClass built from its javax name. Callers do not read a raw string. They ask the
 * constant either for the name that fits a module, as CdiJamModel does with fqn(module), or
 * whether an element carries it, as CdiSemContributor does with isAnnotated.
 */
package com.intellij.cdi.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The CDI annotations, under their javax and jakarta names.
 */
public final class CdiAnnoConstants {
  /**
   * Read by CdiJamModel and CdiSemContributor to find producer fields and methods.
   */
  public static final JavaeeClass PRODUCES_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Produces");
  /**
   * Marks the parameter of a disposer method; it is searched on parameters, not members.
   */
  public static final JavaeeClass DISPOSES_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Disposes");
  public static final JavaeeClass INJECT_ANNOTATION = new JavaeeClass("javax.inject.Inject");
  public static final JavaeeClass NAMED_ANNOTATION = new JavaeeClass("javax.inject.Named");
  /**
   * Qualifier, Scope, NormalScope, Stereotype and InterceptorBinding are meta-annotations: they
   * sit on other annotation types, so a check for them looks at an annotation's own annotations.
   */
  public static final JavaeeClass QUALIFIER_ANNOTATION = new JavaeeClass("javax.inject.Qualifier");
  public static final JavaeeClass SCOPE_ANNOTATION = new JavaeeClass("javax.inject.Scope");
  public static final JavaeeClass SINGLETON_ANNOTATION = new JavaeeClass("javax.inject.Singleton");
  public static final JavaeeClass DEPLOYMENT_TYPE_ANNOTATION = new JavaeeClass("javax.inject.DeploymentType");
  public static final JavaeeClass NORMAL_SCOPE_ANNOTATION = new JavaeeClass("javax.enterprise.context.NormalScope");
  public static final JavaeeClass REQUEST_SCOPED_ANNOTATION = new JavaeeClass("javax.enterprise.context.RequestScoped");
  public static final JavaeeClass APPLICATION_SCOPED_ANNOTATION = new JavaeeClass("javax.enterprise.context.ApplicationScoped");
  public static final JavaeeClass SESSION_SCOPED_ANNOTATION = new JavaeeClass("javax.enterprise.context.SessionScoped");
  public static final JavaeeClass CONVERSATION_SCOPED_ANNOTATION = new JavaeeClass("javax.enterprise.context.ConversationScoped");
  public static final JavaeeClass DEPENDENT_ANNOTATION = new JavaeeClass("javax.enterprise.context.Dependent");
  /**
   * Lives under javax.transaction, not javax.enterprise.context like the other scopes.
   */
  public static final JavaeeClass TRANSACTION_SCOPED_ANNOTATION = new JavaeeClass("javax.transaction.TransactionScoped");
  public static final JavaeeClass STEREOTYPE_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Stereotype");
  public static final JavaeeClass MODEL_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Model");
  public static final JavaeeClass ALTERNATIVE_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Alternative");
  public static final JavaeeClass VETOED_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Vetoed");
  /**
   * CdiJamModel collects the classes carrying this as specializations.
   */
  public static final JavaeeClass SPECIALIZES_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Specializes");
  public static final JavaeeClass TYPED_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Typed");
  public static final JavaeeClass DEFAULT_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Default");
  public static final JavaeeClass ANY_ANNOTATION = new JavaeeClass("javax.enterprise.inject.Any");
  public static final JavaeeClass NEW_ANNOTATION = new JavaeeClass("javax.enterprise.inject.New");
  /**
   * Two distinct annotations in different packages; the field names differ only by an underscore,
   * so choose by package.
   */
  public static final JavaeeClass NON_BINDING_ANNOTATION = new JavaeeClass("javax.enterprise.inject.NonBinding");
  public static final JavaeeClass NONBINDING_ANNOTATION = new JavaeeClass("javax.enterprise.util.Nonbinding");
  public static final JavaeeClass OBSERVES_ANNOTATION = new JavaeeClass("javax.enterprise.event.Observes");
  /**
   * CdiJamModel and CdiSemContributor treat it the same as OBSERVES_ANNOTATION.
   */
  public static final JavaeeClass OBSERVES_ASYNC_ANNOTATION = new JavaeeClass("javax.enterprise.event.ObservesAsync");
  public static final JavaeeClass DECORATOR_ANNOTATION = new JavaeeClass("javax.decorator.Decorator");
  public static final JavaeeClass DELEGATE_ANNOTATION = new JavaeeClass("javax.decorator.Delegate");
  public static final JavaeeClass INTERCEPTOR_ANNOTATION = new JavaeeClass("javax.interceptor.Interceptor");
  public static final JavaeeClass INTERCEPTOR_BINDING_ANNOTATION = new JavaeeClass("javax.interceptor.InterceptorBinding");
  /**
   * Under javax.annotation, outside the CDI packages.
   */
  public static final JavaeeClass PRIORITY_ANNOTATION = new JavaeeClass("javax.annotation.Priority");

  private CdiAnnoConstants() {
  }
}
