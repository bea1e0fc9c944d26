/*
 * Holds JavaeeClass constants for the JSF annotations that declare resource dependencies and flow
 * definitions, each built from its javax.faces qualified name.
 */
package com.intellij.jsf.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The JSF annotations, under their javax and jakarta names.
 */
public interface JsfAnnotationsConstants {
  JavaeeClass RESOURCE_DEPENDENCY = new JavaeeClass("javax.faces.application.ResourceDependency");
  JavaeeClass RESOURCE_DEPENDENCIES = new JavaeeClass("javax.faces.application.ResourceDependencies");
  JavaeeClass FLOW_DEFINITION = new JavaeeClass("javax.faces.flow.builder.FlowDefinition");
  JavaeeClass FLOW_BUILDER_PARAMETER = new JavaeeClass("javax.faces.flow.builder.FlowBuilderParameter");
}
