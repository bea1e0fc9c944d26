package com.intellij.javaee.module.view.nodes;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.descriptors.ConfigFile;

/**
 * A deployment descriptor (web.xml, ...) of a Java EE facet: shown by its file name, with no children.
 */
public class JavaeeDeploymentDescriptorNodeDescriptor extends SimpleNode {
  private final ConfigFile myDescriptor;

  public JavaeeDeploymentDescriptorNodeDescriptor(ConfigFile descriptor, SimpleNode parent) {
    super(parent);
    myDescriptor = descriptor;
    // The text is taken once, here; a descriptor whose file is missing shows no text.
    VirtualFile file = descriptor.getVirtualFile();
    getPresentation().setPresentableText(file == null ? null : file.getName());
  }

  public ConfigFile getDescriptor() {
    return myDescriptor;
  }

  @Override
  public SimpleNode[] getChildren() {
    return NO_CHILDREN;
  }
}
