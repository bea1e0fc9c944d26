// Stand-in for the Spring Security plug-in's FormLogin (the form-login element of http): only what this project calls.
package com.intellij.spring.security.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface FormLogin extends DomElement {
  GenericAttributeValue<String> getLoginProcessingUrl();
}
