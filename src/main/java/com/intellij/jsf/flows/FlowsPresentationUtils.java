package com.intellij.jsf.flows;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiDirectory;

import icons.JavaUltimateIcons;

/**
 * Completion items of JSF flows and flow views; the type text tells where the flow is declared.
 */
public final class FlowsPresentationUtils {
  private FlowsPresentationUtils() {
  }

  /** A flow that a flow definition of faces-config or of a "name-flow.xml" file declares. */
  public static LookupElement createExplicitFlowLookupElement(String flowId) {
    // All flow items share one icon; only the type text tells their sources apart.
    return LookupElementBuilder.create(flowId).withIcon(JavaUltimateIcons.Jsf.NavigationRule).withTypeText("Flow");
  }

  /** A flow that only a flows folder declares, by its name. */
  public static LookupElement createImplicitFlowLookupElement(PsiDirectory directory) {
    // The folder's name is inserted as the flow id.
    return LookupElementBuilder.create(directory.getName()).withIcon(JavaUltimateIcons.Jsf.NavigationRule).withTypeText("Flow (folder)");
  }

  /** A flow that a flow builder producer method declares. */
  public static LookupElement createAnnotatedFlowLookupElement(String flowId) {
    return LookupElementBuilder.create(flowId).withIcon(JavaUltimateIcons.Jsf.NavigationRule).withTypeText("Flow (@FlowDefinition)");
  }

  /** A view node that a flow builder producer method declares for the flow. */
  public static LookupElement createAnnotatedViewLookupElement(String flowName, String viewId) {
    // The view id is inserted and the flow name is shown beside it, e.g. "Flow: checkout".
    return LookupElementBuilder.create(viewId).withIcon(JavaUltimateIcons.Jsf.NavigationRule).withTypeText("Flow: " + flowName);
  }
}
