// Stand-in for the microservices plug-in's UrlPathReferenceJamConverter: only what this project calls; the value is the text.
package com.intellij.microservices.uast.url;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.microservices.url.FrameworkUrlPathSpecification;

public class UrlPathReferenceJamConverter extends JamConverter<String> {
  public UrlPathReferenceJamConverter(FrameworkUrlPathSpecification specification, boolean fullUrl) {
  }

  @Override
  public String fromString(String s, JamStringAttributeElement<String> context) {
    return s;
  }
}
