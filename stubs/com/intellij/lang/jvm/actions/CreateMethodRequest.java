// Stand-in for the IDE platform's CreateMethodRequest: only what this project calls.
package com.intellij.lang.jvm.actions;

import com.intellij.lang.jvm.JvmModifier;
import com.intellij.lang.jvm.types.JvmSubstitutor;

import java.util.Collection;
import java.util.List;

public interface CreateMethodRequest {
  String getMethodName();

  Collection<JvmModifier> getModifiers();

  Collection<AnnotationRequest> getAnnotations();

  List<ExpectedParameter> getExpectedParameters();

  JvmSubstitutor getTargetSubstitutor();

  boolean isValid();
}
