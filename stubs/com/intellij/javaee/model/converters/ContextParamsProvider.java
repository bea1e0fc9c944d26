// Stand-in for the Java EE plug-in's ContextParamsProvider (known context-param names of web.xml): only what this project calls.
package com.intellij.javaee.model.converters;

import com.intellij.javaee.model.xml.ParamValue;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import java.util.Set;

public abstract class ContextParamsProvider {
  public static final ExtensionPointName<ContextParamsProvider> EP_NAME = ExtensionPointName.create("com.intellij.javaee.contextParamsProvider");

  public abstract Set<String> getContextParamNames(Module module, ConvertContext context);

  public abstract Converter getContextParamValueConverter(Module module, ParamValue paramValue, String name);

  public abstract String getContextParamDefaultValue(String contextParamName, Module module);
}
