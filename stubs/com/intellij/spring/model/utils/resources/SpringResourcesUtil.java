// Stand-in for the Spring plug-in's SpringResourcesUtil: only what this project calls; no resource roots, so a
// path has no references.
package com.intellij.spring.model.utils.resources;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SpringResourcesUtil {
  public static SpringResourcesUtil getInstance() {
    return ApplicationManager.getApplication().getService(SpringResourcesUtil.class);
  }

  public PsiReference[] getReferences(SpringResourcesBuilder builder) {
    return PsiReference.EMPTY_ARRAY;
  }

  /** The file system items the references resolve to that pass the filter. */
  public <V extends PsiFileSystemItem> Collection<V> getResourceItems(PsiReference[] references, Condition<? super V> filter) {
    List<V> result = new ArrayList<>();
    for (PsiReference reference : references) {
      @SuppressWarnings("unchecked") V item = (V)(reference.resolve() instanceof PsiFileSystemItem i ? i : null);
      if (item != null && filter.value(item)) result.add(item);
    }
    return result;
  }
}
