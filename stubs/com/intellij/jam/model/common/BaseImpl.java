// Stand-in for the IDE platform's BaseImpl (base of the DOM implementations of model elements): only what this
// project calls.
package com.intellij.jam.model.common;

public abstract class BaseImpl implements CommonModelElement, com.intellij.util.xml.DomElement {
  @Override
  public com.intellij.openapi.module.Module getModule() {
    return com.intellij.util.xml.DomElement.super.getModule();
  }
}
