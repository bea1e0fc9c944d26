// Stand-in for the Spring Security plug-in's Logout (the logout element of http): only what this project calls.
package com.intellij.spring.security.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface Logout extends DomElement {
  GenericAttributeValue<String> getLogoutUrl();
}
