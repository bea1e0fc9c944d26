/*
 * Drives the HTTP-method column of the JAX-RS finder view. A resource-class column is built over
 * one hand-made class, and its right-hand component is the method column. The tests check the
 * listed methods, their texts in both views, the documentation pane, the navigation data and what
 * happens once the PSI goes invalid. Items lives in a source file and inherits ping from a library
 * file. The fake ProjectFileIndex places only the library file in a library, and the fake
 * JamService builds a method path only for methods carrying javax Path.
 */
package com.intellij.ws.rest.view;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ws.rest.model.jam.RSHttpMethod;
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath;
import com.intellij.ws.rest.model.jam.RSJamPsiMethodPath;
import org.junit.jupiter.api.Test;

import javax.swing.JList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RSHttpMethodFinderRecursivePanelTest {
  /**
   * Shared by every file that file() creates, so a single assignment invalidates all PSI in a
   * test.
   */
  private final boolean[] valid = {true};
  private final VirtualFile sourceFile = new LightVirtualFile("Items.java", null, "");
  /**
   * The only file the fake index reports as a library file; Base's ping lives in it.
   */
  private final VirtualFile libraryFile = new LightVirtualFile("Base.class", null, "");

  private PsiFile file(VirtualFile virtualFile) {
    return new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return virtualFile; }
      @Override public boolean isValid() { return valid[0]; }
    };
  }

  private static PsiType type(String text) {
    return new PsiType() {
      @Override public String getCanonicalText() { return text; }
    };
  }

  private static PsiAnnotation annotation(String value) {
    return new PsiAnnotation() {
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        return new PsiAnnotationMemberValue() {
          // Values come back wrapped in quotes, as they would appear in source text.
          @Override public String getText() { return "\"" + value + "\""; }
        };
      }
    };
  }

  /** A method of the file with the annotations (short javax.ws.rs names to their values) and parameter types. */
  private static PsiMethod method(PsiFile file, String name, String returnType, Map<String, String> annotations, String... parameterTypes) {
    return new PsiMethod() {
      @Override public String getName() { return name; }
      @Override public PsiFile getContainingFile() { return file; }
      @Override public PsiType getReturnType() { return type(returnType); }
      @Override public PsiAnnotation getAnnotation(String fqn) {
        // Only javax.ws.rs names are looked up, by their short name. An empty map value still
        // yields an annotation, so GET mapped to "" counts as present.
        String value = fqn.startsWith("javax.ws.rs.") ? annotations.get(fqn.substring("javax.ws.rs.".length())) : null;
        return value == null ? null : annotation(value);
      }
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() {
            // Fresh parameter objects are built on every call, and each one knows only its type.
            PsiParameter[] parameters = new PsiParameter[parameterTypes.length];
            for (int i = 0; i < parameters.length; i++) {
              PsiType parameterType = type(parameterTypes[i]);
              parameters[i] = new PsiParameter() {
                @Override public PsiType getType() { return parameterType; }
              };
            }
            return parameters;
          }
        };
      }
    };
  }

  /** The JAX-RS class Items (@Path("/items")) extending a library class whose @GET ping() it inherits. */
  private PsiClass itemsClass() {
    PsiFile source = file(sourceFile);
    // ping carries GET but is in the library file; the test expects it not to be listed.
    PsiMethod ping = method(file(libraryFile), "ping", "String", Map.of("GET", ""));
    PsiClass base = new PsiClass() {
      @Override public String getName() { return "Base"; }
      @Override public PsiMethod[] getMethods() { return new PsiMethod[]{ping}; }
    };
    // find has GET and the path {id}, save has only POST, and helper has no annotation. Only find
    // and save are expected, in that order.
    PsiMethod[] methods = {
      method(source, "find", "com.example.Item", Map.of("GET", "", "Path", "{id}"), "java.lang.String"),
      method(source, "save", "void", Map.of("POST", ""), "com.example.Item"),
      method(source, "helper", "void", Map.of())};
    return new PsiClass() {
      @Override public String getName() { return "Items"; }
      @Override public PsiFile getContainingFile() { return source; }
      @Override public PsiMethod[] getMethods() { return methods; }
      @Override public PsiClass[] getSupers() { return new PsiClass[]{base}; }
      @Override public PsiAnnotation getAnnotation(String fqn) { return fqn.equals("javax.ws.rs.Path") ? annotation("/items") : null; }
    };
  }

  /** A project whose JAM reads method paths and whose index puts Base.class in a library. */
  private final Project project = new Project() {
    @Override public <T> T getService(Class<T> serviceClass) {
      if (serviceClass == ProjectFileIndex.class) {
        return serviceClass.cast(new ProjectFileIndex() {
          @Override public com.intellij.openapi.module.Module getModuleForFile(VirtualFile file) { return null; }
          // getModuleForFile always gives null, so no file belongs to a module.
          @Override public boolean isInLibrary(VirtualFile file) { return file == libraryFile; }
        });
      }
      if (serviceClass != JamService.class) return null;
      return serviceClass.cast(new JamService() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> E getJamElement(PsiElement member, JamMemberMeta<?, E> meta) {
          // A method path exists only where the method itself has javax Path, so find gets one and
          // save does not.
          if (meta == (Object)RSJamPsiMethodPath.META && member instanceof PsiMethod method && method.getAnnotation("javax.ws.rs.Path") != null) {
            return (E)new RSJamPsiMethodPath(method);
          }
          return null;
        }
      });
    }
  };

  /**
   * Builds the class column in the plain view or the resources view, checks that Items has
   * children, and returns its right component, the method column.
   */
  private RSHttpMethodFinderRecursivePanel column(boolean resourcesView) {
    RSViewFinderRecursivePanel view = new RSViewFinderRecursivePanel(project, List.of(new RSJamPsiClassPath(itemsClass())), resourcesView);
    RSJamPsiClassPath path = view.getListItems().get(0);
    assertTrue(view.hasChildren(path));
    return (RSHttpMethodFinderRecursivePanel)view.createRightComponent(path);
  }

  @Test
  void theColumnListsTheClassOwnHttpMethodsWithTheirPaths() {
    RSHttpMethodFinderRecursivePanel column = column(false);
    List<RSHttpMethod> methods = column.getListItems();
    // Plain text: the name, the simple parameter and return type names (com.example.Item shortens
    // to Item), then the quoted path in parentheses when there is one.
    assertEquals(List.of("find(String): Item ( \"{id}\" )", "save(Item): void"), methods.stream().map(column::getItemText).toList());
    assertFalse(column.hasChildren(methods.get(0)));
    // A method has no children; its right component is a documentation pane.
    assertInstanceOf(DocumentationComponent.class, column.createRightComponent(methods.get(0)));

    // Selecting save makes its PsiMethod the navigatable that the column hands out.
    column.setSelectedValue(methods.get(1));
    assertSame(methods.get(1).getPsiElement(), column.getData(CommonDataKeys.NAVIGATABLE.getName()));
  }

  @Test
  void theResourcesViewPutsThePathFirstAndTheSignatureInParentheses() {
    RSHttpMethodFinderRecursivePanel column = column(true);
    SimpleColoredComponent component = new SimpleColoredComponent();
    List<RSHttpMethod> methods = column.getListItems();
    column.doCustomizeCellRenderer(component, new JList<>(), methods.get(0), 0, false, false);
    // Resources view: the quoted path, a space, the annotation name, then the signature in
    // parentheses.
    assertEquals("\"{id}\" @GET (find(String): Item)", component.getText());
    column.doCustomizeCellRenderer(component, new JList<>(), methods.get(1), 1, false, false);
    // save has no path, so its text starts with the space.
    assertEquals(" @POST (save(Item): void)", component.getText());
  }

  @Test
  void staleMethodsAnswerNothing() {
    RSHttpMethodFinderRecursivePanel column = column(false);
    RSHttpMethod find = column.getListItems().get(0);
    column.setSelectedValue(find);
    // Invalidates every file, and with it every method, after the column has been built.
    valid[0] = false;
    // Once stale, the text is empty, there is no right component and no navigatable, the list is
    // empty and there is no default right component.
    assertEquals("", column.getItemText(find));
    assertNull(column.createRightComponent(find));
    assertNull(column.getData(CommonDataKeys.NAVIGATABLE.getName()));
    assertEquals(List.of(), column.getListItems());
    assertNull(column.createDefaultRightComponent());
  }
}
