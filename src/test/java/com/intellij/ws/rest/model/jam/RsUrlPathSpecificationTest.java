/*
 * Checks how RsUrlPathSpecification parses a full URL and how it builds the URL context of a
 * resource method. The second test builds a client interface, one of its methods and a project by
 * hand. The project's JamService supplies the method's HTTP method, the method and class paths,
 * and the MicroProfile registration of the client, so the specification has to reach each of them
 * through getProject and getService. The project is stored in an array and filled last, because
 * the PSI objects and the service refer to one another.
 */
package com.intellij.ws.rest.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.microservices.url.UrlPath;
import com.intellij.microservices.url.references.UrlPathContext;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;
import com.intellij.ws.rest.model.jam.microprofile.MicroprofileRegisterRestClient;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class RsUrlPathSpecificationTest {
  @Test
  void aFullUrlIsSplitIntoSchemeAuthorityAndPathKeepingPlaceholdersWhole() {
    // Expected: the scheme keeps its "://" and the host is the only authority. The path splits at
    // slashes into a leading empty segment and three more, and the braced placeholder stays one
    // segment although it contains a slash.
    RsUrlPathSpecification.RSParsedFullUrl url = RsUrlPathSpecification.INSTANCE.parseFullUrl("https://api.example.com/v1/{path: a/b}/items");
    assertEquals(List.of("https://"), url.getSchemes());
    assertEquals(Set.of("api.example.com"), url.getAuthority());
    assertEquals(List.of("", "v1", "{path: a/b}", "items"), url.getUrl().getSegments());

    // A null URL is expected to give both web schemes, an empty authority set and a null path,
    // with no exception.
    RsUrlPathSpecification.RSParsedFullUrl none = RsUrlPathSpecification.INSTANCE.parseFullUrl(null);
    assertEquals(List.of("http://", "https://"), none.getSchemes());
    assertTrue(none.getAuthority().isEmpty());
    assertNull(none.getUrl());
  }

  @Test
  void aResourceMethodsContextJoinsTheClientBaseUriTheClassPathAndTheMethodPath() {
    // A one-element array, so the anonymous PSI objects below can return a project that is only
    // created later.
    Project[] project = new Project[1];
    PsiClass client = new PsiClass() {
      @Override public String getName() { return "Client"; }
      @Override public boolean isInterface() { return true; }
      @Override public Project getProject() { return project[0]; }
      @Override public PsiAnnotation getAnnotation(String name) {
        // Only the MicroProfile RegisterRestClient annotation exists on the client. Any attribute
        // of it returns the base URI as quoted source text, so the quotes must be stripped when
        // the URI is read.
        return !name.equals("org.eclipse.microprofile.rest.client.inject.RegisterRestClient") ? null : new PsiAnnotation() {
          @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
            return new PsiAnnotationMemberValue() {
              @Override public String getText() { return "\"http://remote:8080/base\""; }
            };
          }
        };
      }
    };
    PsiMethod method = new PsiMethod() {
      @Override public PsiClass getContainingClass() { return client; }
      @Override public Project getProject() { return project[0]; }
    };
    MicroprofileRegisterRestClient restClient = new MicroprofileRegisterRestClient(client) {
      @Override public boolean isPsiValid() { return true; }
    };
    // Assigned last because its JamService compares against method and client by identity and
    // hands back restClient, so all three must already exist.
    project[0] = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass != JamService.class ? null : serviceClass.cast(new JamService() {
          @Override
          @SuppressWarnings("unchecked")
          public <E extends JamElement> E getJamElement(SemKey<E> key, PsiElement element) {
            // The method gets a GET mapping and the path items/{id}, the class gets the path /api,
            // and every other key or element gets null.
            if (key == RSHttpMethod.RS_HTTP_METHOD_JAM_KEY && element == method) return (E)httpMethod(method);
            if (key != RSJamPath.PATH_JAM_KEY) return null;
            return (E)(element == method ? path(method, "items/{id}") : element == client ? path(client, "/api") : null);
          }

          @Override
          @SuppressWarnings("unchecked")
          public <E> E getJamElement(PsiElement member, JamMemberMeta<?, E> meta) {
            // The registration is found only for the client class under
            // MicroprofileRegisterRestClient.META; the cast through Object is needed because the
            // two meta types differ.
            return member == client && meta == (Object)MicroprofileRegisterRestClient.META ? (E)restClient : null;
          }
        });
      }
    };

    UrlPathContext context = RsUrlPathSpecification.INSTANCE.getUrlPathContext(method);
    assertEquals(List.of("http://"), context.getSchemes());
    assertEquals(Set.of("remote:8080"), context.getAuthorities());
    assertEquals("GET", context.getMethod());
    // The client method is expected not to count as a declaration of the URL.
    assertFalse(context.isDeclaration());
    assertEquals(List.of(new UrlPath(List.of("", "base", "api", "items", "{id}"))), context.getPaths());
    assertEquals(List.of("id"), context.getPathVariables());
  }

  /**
   * An RSJamPath that knows only its element and its raw path value.
   */
  private static <T extends PsiElement> RSJamPath<T> path(T element, String value) {
    return new RSJamPath<>() {
      @Override public T getPsiElement() { return element; }
      @Override public String getResourceValue() { return value; }
    };
  }

  /**
   * An RSHttpMethod whose short annotation name is Get; the test expects the HTTP method to come
   * out as GET.
   */
  private static RSHttpMethod httpMethod(PsiMethod method) {
    return new RSHttpMethod() {
      @Override public PsiMethod getPsiElement() { return method; }
      @Override public String getShortAnnoName() { return "Get"; }
    };
  }
}
