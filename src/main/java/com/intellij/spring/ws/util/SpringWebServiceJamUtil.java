package com.intellij.spring.ws.util;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.model.xml.beans.Prop;
import com.intellij.spring.model.xml.beans.Props;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.spring.model.xml.beans.SpringProperty;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What the Spring Web Services configuration of a module tells the annotation model of its endpoints.
 */
public final class SpringWebServiceJamUtil {
  public static final String XPATH_PARAM_ADAPTER = "org.springframework.ws.server.endpoint.adapter.XPathParamAnnotationMethodEndpointAdapter";

  private SpringWebServiceJamUtil() {
  }

  /**
   * The XPath namespace prefixes of the module: each namespace to the key attribute (the prefix) of the prop that
   * maps it, in the "namespaces" property of the XPath parameter adapter beans of the module's Spring models.
   */
  public static @NotNull Map<String, GenericAttributeValue<String>> getXPathNamespacePrefixes(@NotNull Module module) {
    Map<String, GenericAttributeValue<String>> prefixes = new HashMap<>();
    PsiClass adapter = SpringCommonUtils.findLibraryClass(module, XPATH_PARAM_ADAPTER);
    // Without the adapter class in the module, no bean can match, so the empty map is returned.
    if (adapter == null) return prefixes;
    for (SpringModel model : SpringManager.getInstance(module.getProject()).getAllModels(module)) {
      // Subclasses of the adapter count too.
      for (SpringBeanPointer<?> pointer : SpringModelSearchers.findBeans(model, SpringModelSearchParameters.byClass(adapter).withInheritors())) {
        // Only beans defined as XML bean elements are read, and only through their "namespaces"
        // property.
        if (pointer.getSpringBean() instanceof SpringBean bean && bean.getProperty("namespaces") instanceof SpringProperty property) {
          Props props = property.getProps();
          // A property without a props element is skipped.
          if (props == null) continue;
          for (Prop prop : props.getProps()) {
            String namespace = prop.getStringValue();
            // The value is trimmed because prop text may carry line breaks around it. When a
            // namespace is mapped twice, the last prop read wins.
            if (namespace != null) prefixes.put(namespace.trim(), prop.getKey());
          }
        }
      }
    }
    return prefixes;
  }
}
