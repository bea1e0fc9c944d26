// Stand-in for the IDE platform's VirtualFileListener: only what this project calls.
package com.intellij.openapi.vfs;

import java.util.EventListener;

public interface VirtualFileListener extends EventListener {
  default void propertyChanged(VirtualFilePropertyEvent event) {
  }

  default void contentsChanged(VirtualFileEvent event) {
  }

  default void fileCreated(VirtualFileEvent event) {
  }

  default void fileDeleted(VirtualFileEvent event) {
  }

  default void fileMoved(VirtualFileMoveEvent event) {
  }

  default void fileCopied(VirtualFileCopyEvent event) {
  }
}
