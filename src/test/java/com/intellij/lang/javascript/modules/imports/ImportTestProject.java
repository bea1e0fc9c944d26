package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * A project in a folder whose JavaScript files the registered parser definition reads; the stub indexes plugin.xml
 * registers index them.
 */
public final class ImportTestProject implements AutoCloseable {
  private final Path myDir;
  private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  public final Project project;

  public ImportTestProject(Path dir) {
    myDir = dir;
    project = new Project() {
      private final PsiManager myManager = new PsiManager() {
        @Override
        public Project getProject() {
          return project;
        }

        /** Each file parsed once, as the platform keeps one PSI file a file. */
        @Override
        public PsiFile findFile(VirtualFile file) {
          return myFiles.computeIfAbsent(file, f -> LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE)
            .createFile(new SingleRootFileViewProvider(this, f, true)));
        }
      };

      @Override
      public String getBasePath() {
        return myDir.toString();
      }

      /** The PSI manager of the test's files; any other service class is made once, as the platform does. */
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == PsiManager.class) return serviceClass.cast(myManager);
        return serviceClass.isInterface() ? null : serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
          try {
            return c.getDeclaredConstructor(Project.class).newInstance(this);
          }
          catch (ReflectiveOperationException e) {
            try {
              return c.getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e2) {
              return null;
            }
          }
        }));
      }
    };
  }

  @Override
  public void close() {
  }

  /** The file written with the text, as parsed. */
  public PsiFile file(String name, String text) throws Exception {
    Path path = myDir.resolve(name);
    Files.writeString(path, text);
    return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
  }

  /** The last use of the name in the file. */
  public static JSReferenceExpression reference(PsiFile file, String name) {
    return PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression.class).stream()
      .filter(reference -> name.equals(reference.getText())).reduce((first, second) -> second).orElseThrow();
  }
}
