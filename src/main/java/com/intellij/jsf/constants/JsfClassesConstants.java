package com.intellij.jsf.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * JSF classes, under their javax and jakarta names.
 */
public interface JsfClassesConstants {
  /**
   * Made with JavaeeClass.create, not the constructor used for the annotations.
   */
  JavaeeClass FLOW_BUILDER = JavaeeClass.create("javax.faces.flow.builder.FlowBuilder");
}
