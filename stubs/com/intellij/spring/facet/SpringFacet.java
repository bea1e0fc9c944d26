// Stand-in for the Spring plug-in's SpringFacet: only what this project calls; a module has the facet of the file
// sets given to the SpringFileSetService.
package com.intellij.spring.facet;

import com.intellij.openapi.module.Module;

public class SpringFacet {
  private final Module myModule;

  public SpringFacet(Module module) { myModule = module; }

  public static SpringFacet getInstance(Module module) {
    for (SpringFileSet fileSet : SpringFileSetService.getInstance().getFileSets()) {
      if (fileSet.getFacet().getModule() == module) return fileSet.getFacet();
    }
    return null;
  }

  public Module getModule() { return myModule; }
}
