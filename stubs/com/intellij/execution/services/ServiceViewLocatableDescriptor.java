// Stand-in for the IDE platform's ServiceViewLocatableDescriptor: only what this project calls.
package com.intellij.execution.services;

import com.intellij.openapi.vfs.VirtualFile;

public interface ServiceViewLocatableDescriptor extends ServiceViewDescriptor {
  VirtualFile getVirtualFile();
}
