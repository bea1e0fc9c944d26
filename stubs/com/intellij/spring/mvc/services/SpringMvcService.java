// Stand-in for the Spring MVC plug-in's SpringMvcService: only what this project calls; no Spring model, so no
// view resolvers.
package com.intellij.spring.mvc.services;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.spring.mvc.views.ViewResolver;

import java.util.Collections;
import java.util.Set;

public class SpringMvcService {
  public static SpringMvcService getInstance() {
    return ApplicationManager.getApplication().getService(SpringMvcService.class);
  }

  public Set<ViewResolver> getViewResolvers(Module module) {
    return Collections.emptySet();
  }
}
