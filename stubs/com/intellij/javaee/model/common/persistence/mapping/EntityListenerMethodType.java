// Stand-in for the Java EE plug-in's common persistence EntityListenerMethodType: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

public enum EntityListenerMethodType {
  POST_LOAD("PostLoad"), POST_PERSIST("PostPersist"), POST_REMOVE("PostRemove"), POST_UPDATE("PostUpdate"),
  PRE_PERSIST("PrePersist"), PRE_REMOVE("PreRemove"), PRE_UPDATE("PreUpdate");

  private final com.intellij.javaee.utils.JavaeeClass myMethodAnnotation;

  EntityListenerMethodType(String annotationName) {
    myMethodAnnotation = new com.intellij.javaee.utils.JavaeeClass("javax.persistence." + annotationName);
  }

  /** The simple name of the callback's annotation: PostLoad, PrePersist, ... */
  public String getTypeName() {
    return myMethodAnnotation.javax().substring(myMethodAnnotation.javax().lastIndexOf('.') + 1);
  }

  /** The annotation that makes a method a callback of this type. */
  public com.intellij.javaee.utils.JavaeeClass getMethodAnnotation() {
    return myMethodAnnotation;
  }
}
