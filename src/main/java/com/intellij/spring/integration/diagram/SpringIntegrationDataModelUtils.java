package com.intellij.spring.integration.diagram;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What the Spring Integration diagram reads besides the XML: the annotated endpoint methods, and name patterns.
 */
public final class SpringIntegrationDataModelUtils {
  private SpringIntegrationDataModelUtils() {
  }

  /** The endpoint methods of the classes of the model's beans. */
  @NotNull
  public static Set<SpringIntegrationJamMethodEndpoint> getJamMethodEndpoints(@NotNull CommonSpringModel model) {
    final Set<SpringIntegrationJamMethodEndpoint> result = new LinkedHashSet<>();
    // Beans that share a class are read once. LinkedHashSet keeps the first-seen order of classes
    // and endpoints.
    final Set<PsiClass> visited = new LinkedHashSet<>();
    for (SpringBeanPointer<?> pointer : model.getAllCommonBeans()) {
      final PsiClass beanClass = pointer.getBeanClass();
      // A bean with no known class gives no endpoints.
      if (beanClass == null || !visited.add(beanClass)) continue;
      for (PsiMethod method : beanClass.getMethods()) {
        final SpringIntegrationJamMethodEndpoint endpoint = SpringIntegrationJamMethodEndpoint.create(method);
        if (endpoint != null) result.add(endpoint);
      }
    }
    return result;
  }

  /** Whether the name matches the pattern, in which each {@code *} stands for any text ("audit*", "*Channel"). */
  public static boolean simpleMatch(@NotNull String pattern, @NotNull String name) {
    final StringBuilder regex = new StringBuilder();
    // Limit -1 keeps trailing empty parts: "audit*" splits to ["audit", ""], which gives
    // \Qaudit\E.*\Q\E.
    final String[] parts = pattern.split("\\*", -1);
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) regex.append(".*");
      // Quoting makes dots and other regex characters in the pattern literal.
      regex.append(java.util.regex.Pattern.quote(parts[i]));
    }
    // matches() needs the whole name to match, so "*Channel" matches "OrderChannel" but not
    // "ChannelX".
    return name.matches(regex.toString());
  }
}
