/*
 * Checks that the cache line marker, given the name identifier of a cache annotation, makes
 * exactly one mark whose navigation targets are the other annotations sharing one of its cache
 * names. The project stub maps every file to the one module. It resolves any class name under the
 * cache annotation package to a stub class. The helpers chain parents from identifier to
 * annotation, then to method and service class, so the marker can climb from the identifier to the
 * annotated owner. targets() registers a searcher that walks the service class and the built
 * methods, and tearDown removes it after each test.
 */
package com.intellij.micronaut.jam.cache;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.util.QueryExecutor;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UMethod;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.*;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** app.BookService: @Cacheable("books") getBook(), @CachePut("books") putBook(), @CacheInvalidate(...) clear(). */
class MnCacheableLineMarkerTest {
  /**
   * Prefix of every cache annotation name; tests build qualified names by concatenation, e.g.
   * CACHE + "Cacheable".
   */
  static final String CACHE = "io.micronaut.cache.annotation.";
  final Module module = new Module() {
    // The project field is declared further down but is read only when this method runs, by which
    // point it is set.
    @Override public Project getProject() { return project; }
  };
  final Project project = new Project() {
    // Every file, whatever it is, belongs to the single module.
    final ProjectFileIndex index = file -> module;
    final JavaPsiFacade facade = new JavaPsiFacade() {
      // Any name starting with CACHE resolves to a stub whose name and qualified name are the full
      // string; the searcher reads that qualified name back to match annotations.
      @Override public PsiClass findClass(String name, GlobalSearchScope scope) {
        return name.startsWith(CACHE) ? new PsiClass() {
          @Override public String getName() { return name; }
          @Override public String getQualifiedName() { return name; }
        } : null;
      }
    };
    // Only the file index and the facade are served from here; every other service falls through
    // to the interface default.
    @Override public <T> T getService(Class<T> c) {
      return c == ProjectFileIndex.class ? c.cast(index) : c == JavaPsiFacade.class ? c.cast(facade) : Project.super.getService(c);
    }
  };
  final PsiFile file = new PsiFile() {
    @Override public Project getProject() { return project; }
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "BookService.java"; }
        @Override public String getPath() { return "/src/app/BookService.java"; }
      };
    }
  };
  /**
   * Class-level annotations keyed by qualified name, read by the service's getAnnotation; empty
   * unless a test puts one in, as the CacheConfig test does.
   */
  final Map<String, PsiAnnotation> classAnnotations = new HashMap<>();
  final PsiClass service = new PsiClass() {
    @Override public String getName() { return "BookService"; }
    @Override public String getQualifiedName() { return "app.BookService"; }
    @Override public PsiAnnotation getAnnotation(String name) { return classAnnotations.get(name); }
    @Override public PsiElement getParent() { return file; }
  };
  /**
   * Filled by method() in call order and read live by the searcher, so only methods built before
   * targets() runs are found.
   */
  final List<PsiMethod> methods = new ArrayList<>();
  /**
   * Streams the service class and then each method, keeps those for which hasAnnotation reports
   * the searched annotation's qualified name, and passes them to the consumer; allMatch stops at
   * the first false the consumer returns and yields that result.
   */
  final QueryExecutor<PsiModifierListOwner, AnnotatedElementsSearch.Parameters> searcher = (parameters, consumer) ->
    Stream.concat(Stream.of(service), methods.stream()).filter(m -> m.hasAnnotation(parameters.annotationClass().getQualifiedName()))
      .allMatch(consumer::process);

  /**
   * One object answers both as PSI and as UAST annotation, and getQualifiedName is restated so a
   * single override serves both views.
   */
  interface Annotation extends PsiAnnotation, UAnnotation {
    @Override String getQualifiedName();
  }

  /** An annotation on the owner, with the cache names given in its "value" (none when null), and its name identifier. */
  Annotation annotation(PsiElement owner, String name, String cacheName) {
    // One-element holder, because the identifier is built before the annotation it points to and
    // an anonymous class can only capture an effectively final local.
    Annotation[] annotation = new Annotation[1];
    PsiIdentifier identifier = new PsiIdentifier() {
      @Override public PsiElement getParent() { return annotation[0]; }
    };
    return annotation[0] = new Annotation() {
      @Override public String getQualifiedName() { return name; }
      @Override public PsiElement getParent() { return owner; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        // Only the "value" attribute carries names; with a null cacheName it returns null, so the
        // marker has to fall back on the class's CacheConfig names.
        return cacheName != null && attribute.equals("value") ? new PsiLiteralExpression() {
          @Override public Object getValue() { return cacheName; }
        } : null;
      }
      // A fresh reference element on each call, always leading to the same identifier, which
      // nameOf reads.
      @Override public PsiJavaCodeReferenceElement getNameReferenceElement() {
        return new PsiJavaCodeReferenceElement() {
          @Override public PsiElement getReferenceNameElement() { return identifier; }
        };
      }
    };
  }

  static PsiElement nameOf(PsiAnnotation annotation) {
    return annotation.getNameReferenceElement().getReferenceNameElement();
  }

  /** A method of BookService with one cache annotation. */
  Annotation method(String name, String annotationName, String cacheName) {
    // Same holder as in annotation(): the method's getAnnotation must return an annotation that is
    // created after the method and whose parent is that method.
    Annotation[] annotation = new Annotation[1];
    UMethod method = new UMethod() {
      @Override public String getName() { return name; }
      // Answers only for its own annotation name, so each method carries just one cache
      // annotation.
      @Override public PsiAnnotation getAnnotation(String qualifiedName) { return qualifiedName.equals(annotationName) ? annotation[0] : null; }
      @Override public PsiClass getContainingClass() { return service; }
      @Override public PsiElement getParent() { return service; }
    };
    annotation[0] = annotation(method, annotationName, cacheName);
    // Adds the method to the list the searcher walks.
    methods.add(method);
    return annotation[0];
  }

  /** The targets of the one mark the identifier gets. */
  List<PsiElement> targets(PsiElement identifier) {
    // Registered per call on the shared extension list; tearDown removes this instance's searcher
    // so one test's elements never leak into another.
    AnnotatedElementsSearch.EP_NAME.getExtensionList().add(searcher);
    List<RelatedItemLineMarkerInfo<?>> markers = new ArrayList<>();
    new MnCacheableLineMarker().collectNavigationMarkers(List.of(identifier), markers, true);
    // The identifier must get exactly one mark before its targets are read.
    assertEquals(1, markers.size());
    return markers.get(0).createGotoRelatedItems().stream().map(GotoRelatedItem::getElement).toList();
  }

  @AfterEach
  void tearDown() {
    AnnotatedElementsSearch.EP_NAME.getExtensionList().remove(searcher);
  }

  @Test
  void cacheableLeadsToTheOtherElementsOfItsCache() {
    // getBook and putBook share "books" while clear uses "authors", so the only target is the put
    // annotation: the marked annotation itself and the other cache are both left out.
    Annotation cacheable = method("getBook", CACHE + "Cacheable", "books");
    Annotation put = method("putBook", CACHE + "CachePut", "books");
    method("clear", CACHE + "CacheInvalidate", "authors");
    assertEquals(List.of(put), targets(nameOf(cacheable)));
  }

  @Test
  void annotationWithoutNamesTakesThoseOfTheClassCacheConfig() {
    // The class carries CacheConfig("books"), which the service's getAnnotation returns once it is
    // in the map.
    Annotation config = annotation(service, CACHE + "CacheConfig", "books");
    classAnnotations.put(CACHE + "CacheConfig", config);
    Annotation cacheable = method("getBook", CACHE + "Cacheable", "books");
    // This annotation has no names of its own, so it takes "books" from the class config and
    // reaches the config and the Cacheable annotation but not evict on "authors"; the order of
    // targets is not checked, hence the sets.
    Annotation invalidate = method("clear", CACHE + "CacheInvalidate", null);
    method("evict", CACHE + "CacheInvalidate", "authors");
    assertEquals(Set.of(config, cacheable), Set.copyOf(targets(nameOf(invalidate))));
  }
}
