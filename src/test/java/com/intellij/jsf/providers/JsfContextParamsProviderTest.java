/*
 * Checks that the JSF context-param provider knows parameter names, defaults and converters only
 * for a module whose project resolves a FacesContext class. Modules differ only in which qualified
 * name their JavaPsiFacade stub resolves.
 */
package com.intellij.jsf.providers;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.converters.values.NumberValueConverter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsfContextParamsProviderTest {
  /**
   * Builds a module whose project resolves exactly one qualified name, facesContextClass, to a
   * stub class and resolves nothing else; passing "none" therefore gives a module where no JSF
   * class is found.
   */
  private static Module module(String facesContextClass) {
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != JavaPsiFacade.class ? null : serviceClass.cast(new JavaPsiFacade() {
          @Override
          public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
            return qualifiedName.equals(facesContextClass) ? facesClass() : null;
          }
        });
      }
    };
    return new Module() {
      @Override
      public Project getProject() {
        return project;
      }
    };
  }

  private static PsiClass facesClass() {
    return new PsiClass() {
      @Override
      public String getName() {
        return "FacesContext";
      }
    };
  }

  @Test
  void contextParamsOfJsfAreKnownOnlyInModulesWithJsf() {
    JsfContextParamsProvider provider = new JsfContextParamsProvider();
    // Only the Jakarta FacesContext resolves, yet the javax-prefixed parameter names below are
    // still expected to be known.
    Module jsf = module("jakarta.faces.context.FacesContext");

    assertTrue(provider.getContextParamNames(jsf, null).contains("javax.faces.PROJECT_STAGE"));
    assertEquals("Production", provider.getContextParamDefaultValue("javax.faces.PROJECT_STAGE", jsf));
    // An empty default is distinct from null, which the test expects for an unknown name.
    assertEquals("", provider.getContextParamDefaultValue("javax.faces.CONFIG_FILES", jsf));
    assertEquals("true", provider.getContextParamDefaultValue("com.sun.faces.compressViewState", jsf));
    // A numeric parameter gets a NumberValueConverter, while DEFAULT_SUFFIX on the next line is
    // expected to get no converter.
    assertInstanceOf(NumberValueConverter.class, provider.getContextParamValueConverter(jsf, null, "com.sun.faces.responseBufferSize"));
    assertNull(provider.getContextParamValueConverter(jsf, null, "javax.faces.DEFAULT_SUFFIX"));
    assertNull(provider.getContextParamDefaultValue("no.such.param", jsf));

    Module plain = module("none");
    assertTrue(provider.getContextParamNames(plain, null).isEmpty());
    assertNull(provider.getContextParamDefaultValue("javax.faces.PROJECT_STAGE", plain));
    // A null module is accepted and gives no default rather than failing.
    assertNull(provider.getContextParamDefaultValue("javax.faces.PROJECT_STAGE", null));
  }
}
