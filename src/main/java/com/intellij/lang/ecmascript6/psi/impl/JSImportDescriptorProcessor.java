/*
 * Filters import descriptors before a caller's callback sees them. A descriptor is passed on only
 * when its import type matches the requested one, or the requested type is bare, and its module
 * descriptor is a JSModuleNameInfo. Every other descriptor is skipped by returning true. The two
 * factories share this filter and differ only in whether the callback receives the whole
 * descriptor or the module-name info taken from it.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates elements of {@link JSImportDescriptor} and returns result of true or false;
 */
@FunctionalInterface
public interface JSImportDescriptorProcessor {
  /**
   * The wrappers below return true for each descriptor they skip, so true is treated as the signal
   * to keep processing.
   */
  boolean processDescriptor(@NotNull JSImportDescriptor descriptor);

  @NotNull
  static JSImportDescriptorProcessor createModuleInfoProcessor(@NotNull JSImportDescriptorProcessor processor,
                                                               @NotNull JSImportExportType importType) {
    return descriptor -> {
      JSImportExportType type = descriptor.getImportType();
      // A bare requested type accepts descriptors of any type; otherwise the types must be equal,
      // so a request for type X skips a descriptor of type Y.
      if (importType.isBare() || type.equals(importType)) {
        JSModuleDescriptor moduleDescriptor = descriptor.getModuleDescriptor();
        if (!(moduleDescriptor instanceof JSModuleNameInfo)) {
          return true;
        }
        else {
          return processor.processDescriptor(descriptor);
        }
      }
      else {
        return true;
      }
    };
  }

  @NotNull
  static JSImportDescriptorProcessor moduleInfoWrapper(@NotNull Processor<? super JSModuleNameInfo> processor,
                                                       @NotNull JSImportExportType importType) {
    return descriptor -> {
      JSImportExportType type = descriptor.getImportType();
      if (importType.isBare() || type.equals(importType)) {
        JSModuleDescriptor moduleDescriptor = descriptor.getModuleDescriptor();
        if (!(moduleDescriptor instanceof JSModuleNameInfo)) {
          return true;
        }
        else {
          // The instanceof check above guarantees this cast succeeds.
          return processor.process((JSModuleNameInfo)moduleDescriptor);
        }
      }
      else {
        return true;
      }
    };
  }
}
