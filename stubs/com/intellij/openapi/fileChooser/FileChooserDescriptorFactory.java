// Stand-in for the IDE platform's FileChooserDescriptorFactory: only what this project calls.
package com.intellij.openapi.fileChooser;

public final class FileChooserDescriptorFactory {
  public static FileChooserDescriptor createSingleLocalFileDescriptor() {
    return new FileChooserDescriptor(true, false);
  }

  public static FileChooserDescriptor createSingleFolderDescriptor() {
    return new FileChooserDescriptor(false, true);
  }
}
