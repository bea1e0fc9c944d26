// Stand-in for the IDE platform's SimpleClasspathElement: only what this project calls.
package com.intellij.util.ui.classpath;

import java.util.List;

public class SimpleClasspathElement implements ClasspathElement {
  private final List<String> myUrls;

  public SimpleClasspathElement(List<String> urls) {
    myUrls = List.copyOf(urls);
  }

  public List<String> getClassesRootUrls() {
    return myUrls;
  }
}
