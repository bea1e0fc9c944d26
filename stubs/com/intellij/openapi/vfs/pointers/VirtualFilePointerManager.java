// Stand-in for the IDE platform's VirtualFilePointerManager: a pointer finds its file again by URL.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

public class VirtualFilePointerManager {
  public static VirtualFilePointerManager getInstance() {
    return ApplicationManager.getApplication().getService(VirtualFilePointerManager.class);
  }

  /**
   * Ignores parent and listener; unlike the platform's, this pointer does not follow a moved file.
   */
  public VirtualFilePointer create(VirtualFile file, Disposable parent, VirtualFilePointerListener listener) {
    String url = file.getUrl();
    return new VirtualFilePointer() {
      @Override
      public VirtualFile getFile() {
        return VirtualFileManager.getInstance().findFileByUrl(url);
      }

      @Override
      public String getUrl() {
        return url;
      }
    };
  }
}
