/*
 * Defines the content categories of CDI diagram nodes and decides which node elements belong to
 * each. Injection point descriptors fall in the injection-point category, and members carrying the
 * produces annotation fall in the producer category. The diagram reads the category list from
 * getContentCategories and then filters elements through isInCategory.
 */
package com.intellij.cdi.diagram.managers;

import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.cdi.resources.CdiBundle;
import com.intellij.diagram.AbstractDiagramNodeContentManager;
import com.intellij.diagram.DiagramCategory;
import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiMember;

import icons.JavaUltimateIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CdiDiagramCategoryManager extends AbstractDiagramNodeContentManager {

  public static final DiagramCategory PRODUCERS = new DiagramCategory(CdiBundle.messagePointer("category.name.produces"),
                                                                      JavaUltimateIcons.Cdi.BeanFactory, true, true);
  public static final DiagramCategory INJECTION_POINTS = new DiagramCategory(CdiBundle.messagePointer("category.name.inject"),
                                                                             AllIcons.Nodes.Plugin, true, true);
  public static final DiagramCategory DECORATORS = new DiagramCategory(CdiBundle.messagePointer("category.name.decorator"),
                                                                       JavaUltimateIcons.Cdi.Decorator, true, true);
  /**
   * These categories are returned in this order, and the same array instance is handed out on
   * every call.
   */
  private static final DiagramCategory[] CATEGORIES = {INJECTION_POINTS, PRODUCERS, DECORATORS};

  @Override
  public DiagramCategory @NotNull [] getContentCategories() {
    return CATEGORIES;
  }

  @Override
  public boolean isInCategory(final @Nullable Object element, @NotNull DiagramCategory category) {
    // A category is matched with equals against the shared constants, so only these static
    // instances select a branch.
    if (INJECTION_POINTS.equals(category)) {
      return element instanceof InjectionPointDescriptor;
    }
    if (PRODUCERS.equals(category)) {
      // A null element fails both instanceof checks, so null belongs to no category.
      return element instanceof PsiMember && CdiAnnoConstants.PRODUCES_ANNOTATION.isAnnotated((PsiMember)element, true);
    }
    // Any other category, DECORATORS included, matches no element here.
    return false;
  }
}
