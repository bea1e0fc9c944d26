// Stand-in for the IDE platform's CreateBeanPropertyRequest (a request to create a bean property's accessor): only
// what this project calls.
package com.intellij.psi.impl.beanProperties;

import com.intellij.lang.java.beans.PropertyKind;
import com.intellij.lang.jvm.JvmModifier;
import com.intellij.lang.jvm.actions.AnnotationRequest;
import com.intellij.lang.jvm.actions.CreateMethodRequest;
import com.intellij.lang.jvm.actions.ExpectedParameter;
import com.intellij.lang.jvm.actions.ParametersKt;
import com.intellij.lang.jvm.types.JvmSubstitutor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyUtilBase;

import java.util.Collection;
import java.util.List;

public class CreateBeanPropertyRequest implements CreateMethodRequest {
  private final String myPropertyName;
  private final PropertyKind myKind;
  private final PsiType myType;

  public CreateBeanPropertyRequest(Project project, String propertyName, PropertyKind kind, PsiType type) {
    myPropertyName = propertyName;
    myKind = kind;
    myType = type;
  }

  @Override
  public String getMethodName() {
    return PropertyUtilBase.getAccessorName(myPropertyName, myKind);
  }

  @Override
  public Collection<JvmModifier> getModifiers() {
    return List.of(JvmModifier.PUBLIC);
  }

  @Override
  public Collection<AnnotationRequest> getAnnotations() {
    return List.of();
  }

  @Override
  public List<ExpectedParameter> getExpectedParameters() {
    return myKind == PropertyKind.SETTER ? List.of(ParametersKt.expectedParameter(myType, myPropertyName)) : List.of();
  }

  @Override
  public JvmSubstitutor getTargetSubstitutor() {
    // Null in this stub, where the platform's request gives a substitutor that leaves types
    // unchanged.
    return null;
  }

  @Override
  public boolean isValid() {
    return myPropertyName != null && !myPropertyName.isEmpty();
  }
}
