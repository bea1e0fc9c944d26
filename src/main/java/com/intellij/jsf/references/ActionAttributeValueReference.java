/*
 * Resolves and completes the value of a JSF action attribute against several navigation targets.
 * The first target is the non-blank from-outcome values of faces-config navigation cases whose
 * rule applies to the current file. In JSF 2.0 modules it also tries sibling JSPX-type files by
 * base name, and, when flows are supported, flow definitions, view ids from flow producer methods
 * and nodes of the flow that owns the file. resolve returns the first target that matches, and
 * getVariants gathers the same kinds of targets as lookup items. The reference is soft, so a value
 * with no target is not an error.
 */
package com.intellij.jsf.references;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsf.flows.FlowsCommonUtils;
import com.intellij.jsf.flows.FlowsPresentationUtils;
import com.intellij.jsf.model.xml.FacesConfig;
import com.intellij.jsf.model.xml.FacesDomModelManager;
import com.intellij.jsf.model.xml.flows.FlowDefinition;
import com.intellij.jsf.model.xml.flows.FlowNode;
import com.intellij.jsf.model.xml.navigationRules.NavigationCase;
import com.intellij.jsf.model.xml.navigationRules.NavigationRule;
import com.intellij.jsf.utils.JsfCommonUtils;
import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.XmlAttributeValuePattern;
import com.intellij.patterns.XmlPatterns;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.BasicAttributeValueReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.xml.util.XmlUtil;

import icons.JavaUltimateIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionAttributeValueReference extends BasicAttributeValueReference {

    @NonNls private static final String UI_INCLUDE_ATTR_NAME = "include";
    private static final XmlAttributeValuePattern INCLUDE_SRC_PATTERN = XmlPatterns.xmlAttributeValue().withLocalName("src").withSuperParent(2, XmlPatterns.xmlTag().withLocalName(UI_INCLUDE_ATTR_NAME).withNamespace(XmlUtil.FACELETS_URIS));

    /**
     * Same object as the requester; resolve casts it to XmlAttributeValue, so the requester must
     * be an attribute value.
     */
    private final PsiElement myElement;

    public ActionAttributeValueReference(PsiElement requester ) {
        super(requester);
        myElement = requester;
    }

    @Nullable
    public PsiElement resolve() {
        String actionValue = ((XmlAttributeValue) myElement).getValue();
        // Blank or whitespace-only values never resolve, so they never match an empty outcome or
        // file name.
        if (StringUtil.isEmptyOrSpaces(actionValue)) {
            return null;
        }

        // The first matching outcome wins, in the order the faces-config models and their rules
        // are listed, so a navigation case takes precedence over every JSF 2.0 fallback below.
        List<GenericDomValue<String>> fromActions = getNonEmptyFromOutcomes(myElement);
        for (GenericDomValue<String> fromAction : fromActions) {
            if (actionValue.equals(fromAction.getStringValue())) {
                return fromAction.getXmlElement();
            }
        }

        // The fallbacks run in a fixed order: sibling file, named flow definition, producer view
        // id, then flow node; the first hit is returned.
        if (isJSF_2_0(myElement)) {
            PsiFile psiFile = getPsiFile(myElement);
            for (PsiFile file : collectXhtmlNeighbours(psiFile)) {
                // Only the last extension is stripped, so "edit.jspx" matches "edit" and
                // "page.v2.jspx" matches "page.v2".
                if (actionValue.equals(FileUtilRt.getNameWithoutExtension(file.getName()))) {
                    return file;
                }
            }

            // Flow support is checked on the attribute's module, while the flow lookups below use
            // the module of the original file.
            Module psiModule = ModuleUtilCore.findModuleForPsiElement(myElement);
            if (JsfCommonUtils.isFlowSupported(psiModule)) {
                Module fileModule = ModuleUtilCore.findModuleForPsiElement(psiFile);
                if (fileModule != null) {
                    Pair<PsiElement, String> flowDefinitionByName = FlowsCommonUtils.findFlowDefinitionByName(fileModule, actionValue);
                    if (flowDefinitionByName != null) {
                        return flowDefinitionByName.first;
                    }

                    Set<PsiMethod> producers = FlowsCommonUtils.getFlowDefinitionProducers(fileModule);
                    for (PsiMethod producer : producers) {
                        Set<Pair<PsiElement, String>> viewIds = FlowsCommonUtils.getViewIds(producer, fileModule);
                        for (Pair<PsiElement, String> definition : viewIds) {
                            // A view id declared by an annotated producer resolves to a node
                            // element built from the pair, not to the producer method.
                            if (actionValue.equals(definition.second)) {
                                //noinspection ConstantConditions
                                return FlowsCommonUtils.getOrCreateNodeFakeElement(definition);
                            }
                        }
                    }

                    // Last resort: a node with this id inside the flow that contains the current
                    // file.
                    FlowNode node = FlowsCommonUtils.findFlowNode(actionValue, psiFile, fileModule);
                    if (node != null) {
                        //noinspection ConstantConditions
                        return node.getXmlElement();
                    }
                }
            }
        }

        return null;
    }

    @NotNull
    public Object[] getVariants() {
        // Candidates are not deduplicated, so an outcome that is also a file name appears twice.
        List<LookupElement> variants = new ArrayList<>();
        List<GenericDomValue<String>> fromActions = getNonEmptyFromOutcomes(myElement);
        for (GenericDomValue<String> value : fromActions) {
            String action = value.getStringValue();
            if (!StringUtil.isEmptyOrSpaces(action)) {
                LookupElementBuilder lookupElement = LookupElementBuilder.create(action);
                variants.add(lookupElement);
            }
        }

        if (isJSF_2_0(myElement)) {
            PsiFile psiFile = getPsiFile(myElement);
            Set<PsiFile> xhtmlNeighbours = collectXhtmlNeighbours(psiFile);
            for (PsiFile file : xhtmlNeighbours) {
                String nameWithoutExtension = FileUtilRt.getNameWithoutExtension(file.getName());
                // The inserted text is the base name, and the full file name is shown as type text
                // so that files differing only by extension can be told apart.
                LookupElementBuilder lookupElement = LookupElementBuilder.create(nameWithoutExtension)
                        .withIcon(file.getIcon(0))
                        .withTypeText(file.getName());
                variants.add(lookupElement);
            }


            Module psiModule = ModuleUtilCore.findModuleForPsiElement(myElement);
            if (JsfCommonUtils.isFlowSupported(psiModule)) {
                // The flow variants are added after the outcome and file variants, in the same
                // order that resolve tries them.
                addFlowsVariants(variants, psiFile);
            }
        }
        //noinspection ConstantConditions
        return variants.toArray(LookupElement.EMPTY_ARRAY);
    }

    /**
     * Three flow sources are added in turn: annotated producer flows and views, one item per flows
     * directory, and the nodes of the flow owning this file; the last part runs even when the file
     * has no module.
     */
    private static void addFlowsVariants(List<LookupElement> variants, PsiFile psiFile) {
        Module fileModule = ModuleUtilCore.findModuleForPsiElement(psiFile);
        if (fileModule != null) {
            addAnnotatedFlowDefinitions(variants, fileModule);

            Set<PsiDirectory> directories = FlowsCommonUtils.getFlowsDirectories(fileModule);
            for (PsiDirectory directory : directories) {
                FlowDefinition flowDefinition = FlowsCommonUtils.getExplicitFlowDefinition(directory);
                // A directory with an explicit definition is offered by its id, and one without a
                // definition is offered as an implicit flow.
                if (flowDefinition != null) {
                    String flowId = flowDefinition.getId().getStringValue();
                    // An explicit definition with a blank id adds nothing, and it does not fall
                    // back to the implicit item.
                    if (!StringUtil.isEmptyOrSpaces(flowId)) {
                        variants.add(FlowsPresentationUtils.createExplicitFlowLookupElement(flowId));
                    }
                } else {
                    variants.add(FlowsPresentationUtils.createImplicitFlowLookupElement(directory));
                }

            }
        }

        FlowDefinition flowByFile = FlowsCommonUtils.getFlowByFile(psiFile);
        if (flowByFile != null) {
            List<FlowNode> flowNodes = FlowsCommonUtils.getFlowNodes(flowByFile);
            for (FlowNode flowNode : flowNodes) {
                String flowId = flowNode.getId().getStringValue();
                if (!StringUtil.isEmptyOrSpaces(flowId)) {
                    LookupElementBuilder lookupElement = LookupElementBuilder.create(flowId)
                            .withIcon(JavaUltimateIcons.Jsf.NavigationRule)
                            .withTypeText("Flow: " + flowByFile.getId().getStringValue());
                    variants.add(lookupElement);
                }
            }
        }
    }

    private static void addAnnotatedFlowDefinitions(@NotNull List<LookupElement> variants, @NotNull Module fileModule) {
        Set<PsiMethod> producers = FlowsCommonUtils.getFlowDefinitionProducers(fileModule);

        for (PsiMethod producer : producers) {
            Set<Pair<PsiElement, String>> ids = FlowsCommonUtils.getFlowIds(producer, fileModule);

            for (Pair<PsiElement, String> flowDefinition : ids) {
                variants.add(FlowsPresentationUtils.createAnnotatedFlowLookupElement(flowDefinition.second));
            }

            // Views are labelled by the flow id when the producer declares exactly one id; with
            // zero or several ids the producer's method name is used, for example "checkout" for
            // one id, or the method name for two.
            String flowName = ids.size() == 1 ? ids.iterator().next().second : producer.getName();
            Set<Pair<PsiElement, String>> viewIds = FlowsCommonUtils.getViewIds(producer, fileModule);

            for (Pair<PsiElement, String> pair : viewIds) {
                variants.add(FlowsPresentationUtils.createAnnotatedViewLookupElement(flowName, pair.second));
            }
        }
    }

    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // In JSF 2.0 the value is stored without an extension, so renaming a target to
        // "orders.jspx" writes "orders"; the cut is at the first dot, so "a.b.jspx" becomes "a".
        if (isJSF_2_0(myElement) && newElementName.contains(".")) {
            newElementName = newElementName.substring(0, newElementName.indexOf("."));
        }
        return super.handleElementRename(newElementName);
    }

    /**
     * Soft, so a value that resolves to nothing is not reported as an unresolved reference.
     */
    public boolean isSoft() {
        return true;
    }

    /**
     * Collects the from-outcome values of every navigation case in every rule that applies to the
     * element's file, across all faces-config models of the web facet's module.
     */
    private static List<GenericDomValue<String>> getNonEmptyFromOutcomes(PsiElement element) {
        List<GenericDomValue<String>> fromActions = new ArrayList<>();
        PsiFile psiFile = getPsiFile(element);
        List<FacesConfig> facesConfigs = getFacesConfigs(psiFile);
        for (FacesConfig facesConfig : facesConfigs) {
            for (NavigationRule rule : facesConfig.getNavigationRules()) {
                GenericDomValue<PathReference> fromViewId = rule.getFromViewId();
                if (acceptFromViewId(psiFile, fromViewId)) {
                    for (NavigationCase aCase : rule.getNavigationCases()) {
                        GenericDomValue<String> fromOutcomes = aCase.getFromOutcome();
                        String value = fromOutcomes.getStringValue();
                        // Null and whitespace-only outcomes are dropped here, so neither resolve
                        // nor getVariants can match them.
                        if (value != null && value.trim().length() > 0) {
                            fromActions.add(fromOutcomes);
                        }
                    }
                }
            }
        }
        return fromActions;
    }

    private static boolean isJSF_2_0(@NotNull PsiElement element) {
        Module psiModule = ModuleUtilCore.findModuleForPsiElement(element);
        return JsfCommonUtils.isJsf_2_0(psiModule);
    }


    /**
     * Returns a new mutable set that excludes the file itself; it is empty when the file or its
     * directory is null.
     */
    private Set<PsiFile> collectXhtmlNeighbours(@Nullable PsiFile psiFile) {
        Set<PsiFile> files = new HashSet<>();
        collectNeighbours(psiFile, files);
        return files;
    }

    private static void collectNeighbours(@Nullable PsiFile psiFile, @NotNull Set<PsiFile> files) {
        if (psiFile != null){
            PsiDirectory directory = psiFile.getContainingDirectory();
            if (directory != null) {
                for (PsiFile file : directory.getFiles()) {
                    // Only files directly in the same directory are taken, not subdirectories, and
                    // the file itself is skipped by identity.
                    if (psiFile != file && file.getFileType() instanceof JspxFileType) {
                        files.add(file);
                    }
                }
            }
        }
    }

    private void collectUIIncludeContainers(@NotNull PsiFile psiFile, @NotNull Set<PsiFile> files) {
        ReferencesSearch.search(psiFile).forEach(reference -> {
            PsiElement element = reference.getElement();
            if (INCLUDE_SRC_PATTERN.accepts(element, new ProcessingContext())) {
                PsiFile containingFile = element.getContainingFile();
                if (containingFile != psiFile && !files.contains(containingFile)) {
                    collectNeighbours(containingFile, files);
                }
            }
            return true; // otherwise searching is stopped after first find
        });
    }

    /**
     * A rule applies to every view when its from-view-id has no string value or is "*", with
     * surrounding spaces ignored.
     */
    private static boolean acceptFromViewId(PsiFile containingFile, GenericDomValue<PathReference> fromViewId) {
        String stringValue = fromViewId.getStringValue();
        if (stringValue == null || stringValue.trim().equals("*")) {
            return true;
        }
        PathReference webPath = fromViewId.getValue();
        // A from-view-id that has text but no path value applies to no file.
        if (webPath == null) {
            return false;
        }
        PsiElement element = webPath.resolve();
        // Since && binds tighter than ||, this accepts either the file itself or a directory that
        // is the file's parent, so "/pages" covers every view directly in pages.
        return containingFile.equals(element) || element instanceof PsiDirectory && element.equals(containingFile.getParent());
    }

    @NotNull
    private static List<FacesConfig> getFacesConfigs(@Nullable PsiFile psiFile) {
        // Each missing link (file, virtual file, web facet) gives an empty list, which leaves no
        // navigation outcomes to match or offer.
        if (psiFile == null) return Collections.emptyList();
        VirtualFile file = psiFile.getVirtualFile();
        if (file == null) return Collections.emptyList();
        WebFacet webFacet = WebUtil.getWebFacet(file, psiFile.getProject());
        if (webFacet == null) return Collections.emptyList();
        return FacesDomModelManager.getInstance(psiFile.getProject()).getAllModels(webFacet.getModule());
    }

    /**
     * The original file is used because a reference may sit in a copy of the file, as during
     * completion; the directory, module and facet lookups then reach the real file.
     */
    @NotNull
    private static PsiFile getPsiFile(PsiElement element) {
        //noinspection ConstantConditions
        return element.getContainingFile().getOriginalFile();
    }
}
