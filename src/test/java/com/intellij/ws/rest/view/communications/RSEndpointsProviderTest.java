/*
 * Checks the URL target that the server and client endpoint providers report for a hand-built
 * JAX-RS class. resource builds a class Items with one GET method at the path items plus the given
 * class annotations. Its project's JavaPsiFacade finds only javax.ws.rs.Path, and the providers
 * are expected to report AVAILABLE there. target looks up the provider among the registered
 * EndpointsProvider extensions, takes the first endpoint of the class, and takes the first URL
 * target of that endpoint.
 */
package com.intellij.ws.rest.view.communications;

import com.intellij.microservices.endpoints.EndpointsProvider;
import com.intellij.microservices.url.Authority;
import com.intellij.microservices.url.UrlTargetInfo;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo;
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class RSEndpointsProviderTest {
  private static PsiAnnotation annotation(String value) {
    return new PsiAnnotation() {
      @Override
      public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        return new PsiAnnotationMemberValue() {
          @Override public String getText() { return "\"" + value + "\""; }
        };
      }
    };
  }

  /**
   * A resource class (or client interface) with @Path and one @GET method with @Path, in a project whose class path has
   * javax.ws.rs.Path; the JAM service is the host's.
   */
  private static PsiClass resource(boolean client, Map<String, String> classAnnotations) {
    // A one-element array, so the method can return its class, which is created after it.
    PsiClass[] owner = new PsiClass[1];
    Project project = new Project() {
      @Override public <T> T getService(Class<T> serviceClass) {
        return serviceClass != JavaPsiFacade.class ? null : serviceClass.cast(new JavaPsiFacade() {
          @Override public PsiClass findClass(String name, GlobalSearchScope scope) {
            // Only javax.ws.rs.Path resolves; it is the class the providers' availability is
            // checked against in this project.
            return name.equals("javax.ws.rs.Path") ? new PsiClass() { @Override public String getName() { return "Path"; } } : null;
          }
        });
      }
    };
    PsiMethod method = new PsiMethod() {
      @Override public PsiClass getContainingClass() { return owner[0]; }
      @Override public Project getProject() { return project; }
      @Override public PsiAnnotation getAnnotation(String name) {
        // The method has GET with an empty value and the path items.
        return name.equals("javax.ws.rs.GET") ? annotation("") : name.equals("javax.ws.rs.Path") ? annotation("items") : null;
      }
    };
    owner[0] = new PsiClass() {
      @Override public String getName() { return "Items"; }
      @Override public boolean isInterface() { return client; }
      @Override public PsiMethod[] getMethods() { return new PsiMethod[]{method}; }
      @Override public Project getProject() { return project; }
      @Override public PsiAnnotation getAnnotation(String name) {
        // Class annotations come from the map, and each value is returned in quotes.
        return classAnnotations.containsKey(name) ? annotation(classAnnotations.get(name)) : null;
      }
    };
    return owner[0];
  }

  @SuppressWarnings("unchecked")
  private static UrlTargetInfo target(Class<? extends RSEndpointsProvider> providerClass, PsiClass resource) {
    // Gets the registered instance of exactly that provider class.
    RSEndpointsProvider provider = EndpointsProvider.EP_NAME.findExtension(providerClass);
    assertEquals(EndpointsProvider.Status.AVAILABLE, provider.getStatus(resource.getProject()));
    RSJamPsiClassPath group = new RSJamPsiClassPath(resource);
    RSHttpMappingInfo endpoint = provider.getEndpoints(group).iterator().next();
    assertEquals("GET", endpoint.getMapping().getShortAnnoName());
    Iterable<UrlTargetInfo> targets = (Iterable<UrlTargetInfo>)provider.getEndpointData(group, endpoint, EndpointsProvider.URL_TARGET_INFO.getName());
    return targets.iterator().next();
  }

  @Test
  void aResourceMethodServesTheClassPathJoinedWithItsOwnPath() {
    // Server trace: there is no base URI, so both schemes apply. /api and items join into "", api,
    // items, and the only method is GET.
    UrlTargetInfo target = target(RSServerFramework.class, resource(false, Map.of("javax.ws.rs.Path", "/api")));
    assertEquals(List.of("http://", "https://"), target.getSchemes());
    assertEquals(List.of("", "api", "items"), target.getPath().getSegments());
    assertEquals(Set.of("GET"), target.getMethods());
  }

  @Test
  void aRestClientCallsTheBaseUriOfItsRegistration() {
    // The client interface also carries RegisterRestClient with a base URI.
    PsiClass client = resource(true, Map.of("javax.ws.rs.Path", "/api",
                                            "org.eclipse.microprofile.rest.client.inject.RegisterRestClient", "http://remote:8080/base"));
    UrlTargetInfo target = target(RSClientFramework.class, client);
    assertEquals(List.of("http://"), target.getSchemes());
    assertEquals(List.of(new Authority.Exact("remote:8080")), target.getAuthorities());
    assertEquals(List.of("", "base", "api", "items"), target.getPath().getSegments());
  }
}
