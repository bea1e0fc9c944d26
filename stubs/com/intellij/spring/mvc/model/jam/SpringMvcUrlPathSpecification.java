// Stand-in for the Spring MVC plug-in's SpringMvcUrlPathSpecification (how Spring MVC writes URL paths): only what this
// project calls.
package com.intellij.spring.mvc.model.jam;

import com.intellij.microservices.url.UrlPath;

public final class SpringMvcUrlPathSpecification {
  public static final SpringMvcUrlPathSpecification INSTANCE = new SpringMvcUrlPathSpecification();

  private SpringMvcUrlPathSpecification() {
  }

  public UrlPath parsePath(String url) {
    return UrlPath.fromExactString(url);
  }
}
