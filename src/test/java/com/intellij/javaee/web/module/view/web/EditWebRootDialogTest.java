/*
 * Tests the checks EditWebRootDialog applies when it is confirmed. The folder must exist and lie
 * inside the module's content root. It must also neither sit inside an existing web root nor
 * contain one. The module's content root is myDir, and myOutside is a second temporary folder
 * beyond it.
 */
package com.intellij.javaee.web.module.view.web;

import com.intellij.javaee.web.facet.WebRootData;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EditWebRootDialogTest {
  @TempDir Path myDir;
  @TempDir Path myOutside;

  private EditWebRootDialog dialog(Path folder, List<WebRootData> existing) {
    VirtualFile contentRoot = VirtualFileManager.getInstance().findFileByUrl("file://" + myDir);
    Module module = new Module() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != ModuleRootManager.class ? null : serviceClass.cast(new ModuleRootManager() {
          @Override
          public VirtualFile[] getContentRoots() {
            return new VirtualFile[]{contentRoot};
          }
        });
      }
    };
    // Each dialog edits the web path /docs for the given folder and is confirmed at once, so isOK
    // shows whether the folder was accepted.
    EditWebRootDialog dialog = new EditWebRootDialog(new Project() {}, new WebRootData("file://" + folder, "/docs"), true, module, existing);
    dialog.doOKAction();
    return dialog;
  }

  @Test
  void aWebRootMustLieInTheModuleAndNotNestWithAnother() throws IOException {
    Files.createDirectories(myDir.resolve("web/sub"));
    Files.createDirectories(myDir.resolve("docs"));
    List<WebRootData> existing = List.of(new WebRootData("file://" + myDir.resolve("web"), "/"));

    EditWebRootDialog accepted = dialog(myDir.resolve("docs"), existing);
    assertTrue(accepted.isOK());
    WebRootData saved = accepted.saveWebRoot();
    assertEquals(new WebRootData("file://" + myDir.resolve("docs"), "/docs"), saved);

    // web/sub lies inside the existing web root, and myDir contains it, so both are refused.
    assertFalse(dialog(myDir.resolve("web/sub"), existing).isOK());
    assertFalse(dialog(myDir, existing).isOK());
    // myOutside is not under the content root, and missing does not exist.
    assertFalse(dialog(myOutside, existing).isOK());
    assertFalse(dialog(myDir.resolve("missing"), existing).isOK());
  }
}
