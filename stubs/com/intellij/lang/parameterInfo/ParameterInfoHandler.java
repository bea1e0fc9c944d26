// Stand-in for the IDE platform's ParameterInfoHandler: only what this project calls.
package com.intellij.lang.parameterInfo;

public interface ParameterInfoHandler<ParameterOwner, ParameterType> {
  ParameterOwner findElementForParameterInfo(CreateParameterInfoContext context);

  void showParameterInfo(ParameterOwner element, CreateParameterInfoContext context);

  ParameterOwner findElementForUpdatingParameterInfo(UpdateParameterInfoContext context);

  void updateParameterInfo(ParameterOwner parameterOwner, UpdateParameterInfoContext context);

  void updateUI(ParameterType p, ParameterInfoUIContext context);
}
