package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.modules.imports.ImportTestProject;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The class resolver finds the classes, interfaces and enums of the project's parsed files through the declaration
 * indexes, and a type named after one takes its members from the file that declares it.
 */
class JSClassResolverTest {
  private static List<String> names(Collection<? extends PsiElement> elements) {
    return elements.stream().map(element -> ((JSElement)element).getName()).sorted().toList();
  }

  @Test
  void declarationsOfTheProjectsFilesAreFoundByNameAndNamespace(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      PsiFile shapes = project.file("shapes.ts", "export class Shape { area() {} }\ninterface Sized { size: number }\nenum Kind { A }");
      project.file("legacy.js", "class Legacy {}\nfunction f() { class Inner {} }");
      PsiFile use = project.file("use.ts", "let s: Shape; s.area; let z: Sized; z.size;");
      GlobalSearchScope scope = GlobalSearchScope.allScope(project.project);
      JSClassResolver resolver = JSClassResolver.getInstance();

      assertSame(shapes, resolver.findClassByQName("Shape", scope).getContainingFile());
      assertEquals(List.of("Sized"), names(resolver.findClassesByQName("Sized", scope)));
      assertEquals(List.of("Kind"), names(resolver.findElementsByQName("Kind", scope, project.project)));
      assertEquals(List.of("Inner"), names(resolver.findElementsByNameIncludingImplicit("Inner", scope)));
      assertEquals(List.of("Legacy"), names(resolver.findElementsByQNameIncludingImplicit("Legacy", scope)));
      assertEquals(List.of(), names(resolver.findElementsByQNameIncludingImplicit("Shape", scope)));
      assertEquals(List.of("Legacy"), names(resolver.findNamespaceMembers("", scope)));
      assertEquals(List.of("Kind", "Legacy", "Shape", "Sized"), names(resolver.findNamespaceMembersIncludingLocal("", scope)));
      assertEquals("area() {}", ImportTestProject.reference(use, "s.area").resolve().getText());
      assertEquals("size: number", ImportTestProject.reference(use, "z.size").resolve().getText());
    }
  }
}
