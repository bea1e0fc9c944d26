// Stand-in for the microservices plug-in's ModuleEndpointsFilter: only what this project calls.
package com.intellij.microservices.endpoints;

import com.intellij.openapi.module.Module;

public class ModuleEndpointsFilter implements EndpointsFilter {
  private final Module module;
  private final boolean fromTests;
  private final boolean fromLibraries;

  public ModuleEndpointsFilter(Module module, boolean fromTests, boolean fromLibraries) {
    this.module = module;
    this.fromTests = fromTests;
    this.fromLibraries = fromLibraries;
  }

  public Module getModule() { return module; }

  public boolean getFromTests() { return fromTests; }

  public boolean getFromLibraries() { return fromLibraries; }
}
