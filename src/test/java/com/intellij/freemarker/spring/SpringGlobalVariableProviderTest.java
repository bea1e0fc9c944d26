/*
 * Tests the globals Spring adds to FreeMarker templates. `projectWith` builds a project whose
 * `JavaPsiFacade` finds Spring's FreeMarker package, in one directory, only when a file is given.
 * `Template` is an `FtlFile` with a settable project and no user data. The tests expect a single
 * request-context variable in every case, and expect `spring.ftl` to be offered as an include
 * target only when the class path supplies it as an FTL file.
 */
package com.intellij.freemarker.spring;

import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SpringGlobalVariableProviderTest {
  /** A project whose class path has the package of Spring's FreeMarker support in one directory. */
  private static Project projectWith(PsiFile springFile) {
    // Lookup is by name only, so a file whose name differs from the requested one is never found.
    PsiDirectory directory = new PsiDirectory() {
      @Override
      public String getName() {
        return "freemarker";
      }

      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public PsiFile findFile(String name) {
        return springFile != null && name.equals(springFile.getName()) ? springFile : null;
      }
    };
    JavaPsiFacade facade = new JavaPsiFacade() {
      @Override
      public PsiPackage findPackage(String qualifiedName) {
        // Without a file, or for any other package name, the package does not exist, just as when
        // Spring is absent from the class path.
        if (springFile == null || !SpringGlobalVariableProvider.SPRING_FTL_PACKAGE.equals(qualifiedName)) return null;
        return new PsiPackage() {
          @Override
          public String getName() {
            return qualifiedName;
          }

          @Override
          public PsiDirectory[] getDirectories(GlobalSearchScope scope) {
            return new PsiDirectory[]{directory};
          }
        };
      }
    };
    return new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == JavaPsiFacade.class ? serviceClass.cast(facade) : null;
      }
    };
  }

  /**
   * `myProject` is assigned directly by each test, so one template can be pointed at different
   * class paths in turn.
   */
  private static final class Template extends FtlFile {
    private final String myName;
    private Project myProject;

    Template(String name) {
      super(null, FtlLanguage.INSTANCE);
      myName = name;
    }

    @Override
    public @NotNull String getName() {
      return myName;
    }

    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    /**
     * User data is never stored, so nothing computed for the file can be reused between calls.
     */
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  }

  @Test
  void templatesSeeTheRequestContextOfSpringMacros() {
    Template page = new Template("page.ftl");
    page.myProject = projectWith(null);
    // The variable is present even with no Spring package on the class path, and its type is a PSI
    // class type shown by its qualified name.
    List<? extends FtlVariable> variables = new SpringGlobalVariableProvider().getGlobalVariables(page);
    assertEquals(1, variables.size());
    assertEquals("springMacroRequestContext", variables.get(0).getName());
    assertEquals("org.springframework.web.servlet.support.RequestContext",
                 ((FtlPsiType)variables.get(0).getType()).getPsiType().getCanonicalText());
  }

  @Test
  void springFtlOfTheClassPathIsIncludedByItsNameAndFromTheRoot() {
    Template spring = new Template("spring.ftl");
    Template page = new Template("page.ftl");
    page.myProject = projectWith(spring);
    // The same file is offered under its bare name and under a root-relative name.
    assertEquals(Map.of("spring.ftl", spring, "/spring.ftl", spring), new SpringGlobalVariableProvider().getSpecialFileReferenceValues(page));

    // An ordinary `PsiFile` with the right name is not an `FtlFile`, and the map stays empty.
    page.myProject = projectWith(new PsiFile() {
      @Override
      public @NotNull String getName() {
        return "spring.ftl";
      }
    });
    assertEquals(Map.of(), new SpringGlobalVariableProvider().getSpecialFileReferenceValues(page));

    // With no package found there is nothing to include.
    page.myProject = projectWith(null);
    assertEquals(Map.of(), new SpringGlobalVariableProvider().getSpecialFileReferenceValues(page));
  }
}
