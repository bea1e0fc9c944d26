package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A project in a folder whose files the host's PSI manager reads through the registered parser definitions; the stub
 * indexes plugin.xml registers index them.
 */
public final class ImportTestProject implements AutoCloseable {
  private final Path myDir;
  public final Project project;

  public ImportTestProject(Path dir) {
    myDir = dir;
    project = new Project() {
      @Override
      public String getBasePath() {
        return myDir.toString();
      }
    };
  }

  @Override
  public void close() {
  }

  /** The file written with the text, as parsed. */
  public PsiFile file(String name, String text) throws Exception {
    Path path = myDir.resolve(name);
    // Writing the same name again overwrites the file.
    Files.writeString(path, text);
    return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
  }

  /** The last use of the name in the file. */
  public static JSReferenceExpression reference(PsiFile file, String name) {
    // Matches the whole reference text, so "a.foo" is no use of "foo". A name that never occurs
    // throws NoSuchElementException.
    return PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression.class).stream()
      .filter(reference -> name.equals(reference.getText())).reduce((first, second) -> second).orElseThrow();
  }
}
