// Stand-in for the IDE platform's FileTemplateGroupDescriptorFactory: only what this project calls.
package com.intellij.ide.fileTemplates;

public interface FileTemplateGroupDescriptorFactory {
  FileTemplateGroupDescriptor getFileTemplatesDescriptor();
}
