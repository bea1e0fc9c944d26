/*
 * Exercises JSClassResolver at two levels. At the lower level, implicit elements are fed through a
 * hand-made provider, and the test checks which index each name form is searched in and how
 * resolve-helper extensions supply a timestamp. At the higher level, real TypeScript and
 * JavaScript files are created in a temporary ImportTestProject and declarations, namespace
 * members and member references are found by name. Name lists are sorted before comparison, so the
 * assertions do not depend on index order.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.modules.imports.ImportTestProject;
import com.intellij.lang.javascript.flex.JSResolveHelper;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSClassResolverTest {
  /**
   * A provider whose indexing data is built once from the given elements, so every lookup sees the
   * same list in the same order.
   */
  private static final class Provider extends UserDataHolderBase implements JSImplicitElementProvider {
    private final JSElementIndexingData myData;

    Provider(JSImplicitElement... elements) {
      myData = new JSElementIndexingData(List.of(elements));
    }

    @Override
    public JSElementIndexingData getIndexingData() {
      return myData;
    }
  }

  /**
   * A null namespace leaves the element without a namespace; otherwise "lib" is parsed as a
   * qualified name, so the element's qualified name becomes "lib.Store".
   */
  private static JSImplicitElement implicit(String name, String namespace) {
    return new JSImplicitElementImpl(new JSImplicitElementImpl.Builder(name, null)
                                       .setNamespace(namespace == null ? null : JSQualifiedNameImpl.fromQualifiedName(namespace)));
  }

  @Test
  void onlyTheImplicitElementsOfTheNameAreProcessedUntilTheProcessorStops() {
    JSImplicitElement first = implicit("Store", "app");
    JSImplicitElement other = implicit("View", "app");
    JSImplicitElement second = implicit("Store", "lib");
    Provider provider = new Provider(first, other, second);

    List<JSPsiElementBase> seen = new ArrayList<>();
    // The processor returns true for every element, so the call returns true, and only the two
    // "Store" elements reach it, in list order; "View" is skipped by name.
    assertTrue(JSClassResolver.processImplicitElements("Store", seen::add, provider));
    assertEquals(List.of(first, second), seen);

    seen.clear();
    // The processor returns !seen.add(...), which is false after the first add. Processing
    // therefore stops after "app.Store", the call returns false, and "lib.Store" is never offered.
    assertFalse(JSClassResolver.processImplicitElements("Store", element -> !seen.add(element), provider));
    assertEquals(List.of(first), seen);
    // The provider still holds the skipped element, and it can be found by joining the namespace
    // and the name into "lib.Store".
    assertEquals(List.of(second), provider.getIndexingData().findElementsByQualifiedName("lib.Store"));
  }

  @Test
  void aSimpleNameIsLookedUpInOneIndexAndADottedNameOnlyByQualifiedName() {
    GlobalSearchScope scope = GlobalSearchScope.allScope(null);
    JSClassResolver.IncludeLocalMembersOptions none = JSClassResolver.IncludeLocalMembersOptions.inFile(null);
    // inFile(null) returns the shared NONE constant rather than a new options object.
    assertSame(JSClassResolver.IncludeLocalMembersOptions.NONE, none);
    // With NONE, a simple name is searched in the global symbol index with the given scope, and
    // the null result on the next line means the qualified-names index is not searched.
    assertSame(scope, none.getScopeForGlobalSymbolIndex("Store", scope));
    assertNull(none.getScopeForSymbolQualifiedNamesIndex("Store", scope));

    JSClassResolver.IncludeLocalMembersOptions all = JSClassResolver.IncludeLocalMembersOptions.ALL;
    // ALL reverses this for a simple name: only the qualified-names index receives the scope.
    assertNull(all.getScopeForGlobalSymbolIndex("Store", scope));
    assertSame(scope, all.getScopeForSymbolQualifiedNamesIndex("Store", scope));

    // A dotted name skips the global symbol index even under NONE, and is looked up only by
    // qualified name.
    assertNull(none.getScopeForGlobalSymbolIndex("app.Store", scope));
    assertSame(scope, none.getScopeForSymbolQualifiedNamesIndex("app.Store", scope));
  }

  @Test
  void javaScriptCodeHasNoNamespaceClassLookupAndTheFirstKnowingHelperGivesTheTimestamp() {
    // An anonymous Project is enough to parse a.js; findElementAt(0) gives the leaf for "Store".
    PsiElement context = com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {})
      .createFileFromText("a.js", JavascriptLanguage.INSTANCE, "Store;").findElementAt(0);
    assertNull(JSClassResolver.findClassFromNamespace("app.Store", context, GlobalSearchScope.allScope(null)));

    // With no helper registered, the timestamp is -1.
    assertEquals(-1, JSClassResolver.getResolveResultTimestamp(context));
    JSResolveHelper.EP_NAME.registerExtension(result -> -1);
    JSResolveHelper.EP_NAME.registerExtension(result -> result == context ? 42 : -1);
    // The first helper answers -1 for every element and the second answers 42 for this context, so
    // a -1 answer lets the search move on to the next helper.
    assertEquals(42, JSClassResolver.getResolveResultTimestamp(context));
  }

  private static List<String> names(Collection<? extends PsiElement> elements) {
    // Sorting fixes the order, because the index can return matches in any order.
    return elements.stream().map(element -> ((JSElement)element).getName()).sorted().toList();
  }

  @Test
  void declarationsOfTheProjectsFilesAreFoundByNameAndNamespace(@TempDir Path dir) throws Exception {
    // The project lives in a JUnit temporary directory and is closed by the try block.
    try (ImportTestProject project = new ImportTestProject(dir)) {
      PsiFile shapes = project.file("shapes.ts", "export class Shape { area() {} }\ninterface Sized { size: number }\nenum Kind { A }");
      project.file("legacy.js", "class Legacy {}\nfunction f() { class Inner {} }");
      PsiFile use = project.file("use.ts", "let s: Shape; s.area; let z: Sized; z.size;");
      GlobalSearchScope scope = GlobalSearchScope.allScope(project.project);
      JSClassResolver resolver = JSClassResolver.getInstance();

      assertSame(shapes, resolver.findClassByQName("Shape", scope).getContainingFile());
      // The lookup by a context element in use.ts reaches the same declaration in shapes.ts as the
      // lookup by scope.
      assertSame(shapes, resolver.findClassByQName("Shape", use.getFirstChild()).getContainingFile());
      assertEquals(List.of("Sized"), names(resolver.findClassesByQName("Sized", scope)));
      assertEquals(List.of("Kind"), names(resolver.findElementsByQName("Kind", scope, project.project)));
      // "Inner" is declared inside a function body, yet it is found by name once implicit elements
      // are included.
      assertEquals(List.of("Inner"), names(resolver.findElementsByNameIncludingImplicit("Inner", scope)));
      assertEquals(List.of("Legacy"), names(resolver.findElementsByQNameIncludingImplicit("Legacy", scope)));
      // Exported "Shape" from the TypeScript file is not returned by this query, while the
      // JavaScript class "Legacy" is.
      assertEquals(List.of(), names(resolver.findElementsByQNameIncludingImplicit("Shape", scope)));
      assertEquals(List.of("Legacy"), names(resolver.findNamespaceMembers("", scope)));
      // Adding local members widens the empty-namespace result from just "Legacy" to all four
      // top-level declarations.
      assertEquals(List.of("Kind", "Legacy", "Shape", "Sized"), names(resolver.findNamespaceMembersIncludingLocal("", scope)));
      // Both references resolve to the declaring member, whose full text is compared: a class
      // method and an interface property.
      assertEquals("area() {}", ImportTestProject.reference(use, "s.area").resolve().getText());
      assertEquals("size: number", ImportTestProject.reference(use, "z.size").resolve().getText());
    }
  }

  @Test
  void aQualifiedNameFindsNoDeclarationOfAnotherNameWithTheSameHashCode(@TempDir Path dir) throws Exception {
    try (ImportTestProject project = new ImportTestProject(dir)) {
      // "Aa" and "BB" share a String hash code: 65 * 31 + 97 = 2112 and 66 * 31 + 66 = 2112. Only
      // "Aa" may come back, so the lookup must compare the names themselves and not the hashes
      // alone.
      project.file("pair.ts", "export class Aa {}\nexport class BB {}");
      GlobalSearchScope scope = GlobalSearchScope.allScope(project.project);
      assertEquals(List.of("Aa"), names(JSClassResolver.getInstance().findElementsByQName("Aa", scope, project.project)));
    }
  }
}
