package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import org.jetbrains.annotations.NotNull;

/**
 * Module names for imports into JavaScript: a file of an installed package is named through the package
 * ("lodash", "lodash/fp"); any other file by its relative path.
 */
public class JSAnyModuleImportPathBuilder extends JSImportPathBuilder {
  public JSAnyModuleImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    super(configuration);
  }

  /** A file of an installed package is only named through the package unless the place is in node_modules too. */
  @Override
  protected boolean processModuleNamesWithoutExistingImports(@NotNull JSImportDescriptorProcessor processor) {
    // Names through node_modules are offered first. A false from the processor ends the search
    // before the other names are tried.
    if (!processModuleNameUsingNodeModules(processor)) return false;
    return super.processModuleNamesWithoutExistingImports(processor);
  }

  /** The package folder and each folder and file below it down to the imported file, named from node_modules. */
  @Override
  protected boolean processModuleUsingNodeModules(@NotNull JSImportDescriptorProcessor processor,
                                                  @NotNull NodeModuleUtil.NodeModuleStructure nodeModuleStructure) {
    // Each candidate from the package folder down to the imported file is offered in turn as a
    // module name. A false from the processor stops the walk.
    return processHierarchy(nodeModuleStructure.directoryToCalcModuleName,
                            (candidate, resolvedFile, descriptor) -> processor.processDescriptor(
                              new JSSimpleImportDescriptor(createNodeModuleNameInfo(nodeModuleStructure, candidate, resolvedFile),
                                                           descriptor)));
  }
}
