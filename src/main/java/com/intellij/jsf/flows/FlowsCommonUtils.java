/*
 * Finds JSF faces flow definitions in a module from three sources: producer methods carrying both
 * Produces and FlowDefinition with a FlowBuilder parameter, flow directories under web roots or
 * META-INF/flows, and flow-definition elements in faces-config models. Every source yields pairs
 * of the defining PSI element and the flow id, which processAllFlows feeds to one processor in
 * that order, stopping as soon as the processor returns false. Other helpers cache fake PSI
 * wrappers on elements through user data keys, and look up flow nodes by id, first in the file's
 * own directory flow and then in every faces config.
 */
package com.intellij.jsf.flows;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInspection.dataFlow.StringExpressionHelper;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsf.constants.JsfAnnotationsConstants;
import com.intellij.jsf.constants.JsfClassesConstants;
import com.intellij.jsf.flows.beans.AnnotatedFlowDefinitionRenameable;
import com.intellij.jsf.flows.beans.AnnotatedNodeDefinition;
import com.intellij.jsf.flows.beans.AnnotatedNodeDefinitionRenameable;
import com.intellij.jsf.model.xml.FacesConfig;
import com.intellij.jsf.model.xml.flows.FlowDefinition;
import com.intellij.jsf.model.xml.flows.FlowNode;
import com.intellij.jsf.utils.JsfCommonUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.AnnotatedMembersSearch;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowsCommonUtils {

  /**
   * The qualified name is resolved through the module's discovered JavaeeType before any lookup,
   * so one constant serves each supported annotation namespace.
   */
  public static final JavaeeClass PRODUCES_ANNOTATION = JavaeeClass.create("javax.enterprise.inject.Produces");

  /**
   * Flows and nodes use separate keys, so one literal can cache a flow wrapper and a node wrapper
   * at the same time.
   */
  public static final Key<FakePsiElement> FLOW_FAKE_PSI_ELEMENT_KEY = Key.create("FLOW_FAKE_PSI_ELEMENT_KEY");
  public static final Key<FakePsiElement> NODE_FAKE_PSI_ELEMENT_KEY = Key.create("FLOW_NODE_FAKE_PSI_ELEMENT_KEY");
  /**
   * Names skipped only when scanning direct children of web roots; the META-INF/flows scan does
   * not consult this list.
   */
  private static final Collection<String> EXCLUDE_FLOWS = Arrays.asList("WEB-INF", "resources");

  /**
   * FlowBuilder method names whose first string argument getViewIds collects as view or node ids.
   */
  public static final String[] VIEW_CREATE_METHODS = {
    "viewNode", "switchNode", "returnNode", "flowCallNode", "methodCallNode"
  };

  @Nullable
  public static Pair<PsiElement, String> findFlowDefinitionByName(@NotNull final Module module, @NotNull final String value) {
    // A Ref holds the match because the lambda cannot assign a local variable.
    final Ref<Pair<PsiElement, String>> resolve = Ref.create(null);
    processAllFlows(elementFlowPair -> {
      if (value.equals(elementFlowPair.second)) {
        resolve.set(elementFlowPair);
        // Returning false stops the whole traversal, so the first match wins: annotated flows beat
        // directory flows, which beat faces-config flows with the same id.
        return false;
      }
      return true;
    }, module);

    return resolve.get();
  }


  /**
   * Returns false only when the processor stopped early, letting callers chain this traversal into
   * larger ones.
   */
  public static boolean processAllFlows(@NotNull Processor<? super Pair<PsiElement, String>> processor, @NotNull Module module) {
    if (!processAnnotatedFlowDefinitions(processor, module)) return false;
    if (!processDirectoryFlowDefinitions(processor, module)) return false;
    if (!processFacesConfigFlowDefinitions(processor, module)) return false;
    return true;
  }

  public static boolean processAnnotatedFlowDefinitions(@NotNull Processor<? super Pair<PsiElement, String>> processor, @NotNull Module module) {
    final Set<PsiMethod> producers = getFlowDefinitionProducers(module);

    for (PsiMethod method : producers) {
      for (Pair<PsiElement, String> pair : getFlowIds(method, module)) {
        if (!processor.process(pair)) return false;
      }
    }
    return true;
  }

  public static boolean processDirectoryFlowDefinitions(@NotNull Processor<? super Pair<PsiElement, String>> processor, @NotNull Module module) {
    final Set<PsiDirectory> directories = getFlowsDirectories(module);

    for (PsiDirectory directory : directories) {
      // A directory with its own flow file contributes the ids declared there; otherwise the
      // directory name itself is the id, e.g. a directory "booking" without booking-flow.xml
      // yields (directory, "booking").
      final FlowDefinition flow = getExplicitFlowDefinition(directory);
      if (flow != null) {
        if (!processFlowDefinition(processor, flow)) {
          return false;
        }

      }
      else if (!processor.process(Pair.create((PsiElement)directory, directory.getName()))) {
        return false;
      }

    }
    return true;
  }

  public static boolean processFacesConfigFlowDefinitions(@NotNull Processor<? super Pair<PsiElement, String>> processor, @NotNull Module module) {
    for (FacesConfig config : JsfCommonUtils.getAllFacesModels(module)) {
      for (FlowDefinition definition : config.getFlowDefinitions()) {
        if (!processFlowDefinition(processor, definition)) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean processFlowDefinition(@NotNull Processor<? super Pair<PsiElement, String>> processor, @NotNull FlowDefinition definition) {
    final XmlElement xmlElement = definition.getXmlElement();
    final String flowId = definition.getId().getStringValue();
    if (xmlElement != null) {
      // Blank ids are skipped without stopping the traversal, and definitions with no XML behind
      // them are skipped too.
      if (StringUtil.isEmptyOrSpaces(flowId)) {
        return true;
      }
      if (!processor.process(Pair.create((PsiElement)xmlElement, flowId))) {
        return false;
      }
    }
    return true;
  }

  @NotNull
  public static Set<PsiMethod> getFlowDefinitionProducers(@NotNull final Module module) {
    // The scope includes dependencies and libraries, so producer methods outside the module's own
    // sources are found as well.
    final GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    final JavaeeType javaeeType = JavaeeType.discover(module, PRODUCES_ANNOTATION);
    final PsiClass annotation = JavaPsiFacade.getInstance(module.getProject()).findClass(PRODUCES_ANNOTATION.fqn(javaeeType), scope);
    // If the Produces annotation class is not on the classpath, no producer can exist and the
    // search is not run.
    if (annotation == null) {
      return Collections.emptySet();
    }

    final Set<PsiMethod> flowDefinitionProduces = new HashSet<>();

    // The collector's own collection is not read; accept fills the outer set and returns
    // super.accept so the search keeps going.
    AnnotatedMembersSearch.search(annotation, scope).forEach(new CommonProcessors.CollectProcessor<PsiMember>() {
      @Override
      protected boolean accept(PsiMember psiMember) {

        if (psiMember instanceof PsiMethod) {
          // A method qualifies only if it is a Produces member, carries FlowDefinition, and has at
          // least one FlowBuilderParameter parameter whose class type inherits from FlowBuilder.
          if (AnnotationUtil.isAnnotated(psiMember, JsfAnnotationsConstants.FLOW_DEFINITION.fqn(javaeeType), 0)) {
            final PsiMethod method = (PsiMethod)psiMember;

            final PsiParameter[] parameters = method.getParameterList().getParameters();

            // Several qualifying parameters add the same method again, which the set collapses to
            // one entry.
            for (PsiParameter parameter : parameters) {
              if (AnnotationUtil.isAnnotated(parameter, JsfAnnotationsConstants.FLOW_BUILDER_PARAMETER.fqn(javaeeType), 0)) {

                final PsiType type = parameter.getType();
                if (type instanceof PsiClassType) {
                  if (InheritanceUtil.isInheritor(type, JsfClassesConstants.FLOW_BUILDER.fqn(javaeeType))) {
                    flowDefinitionProduces.add((PsiMethod)psiMember);
                  }

                }
              }
            }
          }
        }
        return super.accept(psiMember);
      }
    });
    return flowDefinitionProduces;
  }

  public static Set<Pair<PsiElement, String>> getViewIds(@NotNull PsiMethod produceMethod, @NotNull Module module) {
    final Set<Pair<PsiElement, String>> pairs = new HashSet<>();
    // Without a resolvable FlowBuilder class no calls can be matched, and an empty set is
    // returned.
    PsiClass flowBuilder = JavaPsiFacade.getInstance(produceMethod.getProject()).findClass(JsfClassesConstants.FLOW_BUILDER.fqn(module),
                                                                          GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    if (flowBuilder != null) {
      // Restricting the search to the producer method means only builder calls written inside its
      // body are counted.
      final LocalSearchScope scope = new LocalSearchScope(produceMethod);
      for (String name :  VIEW_CREATE_METHODS) {
        // The true flag includes methods inherited from supertypes, and every overload with that
        // name is searched.
        final PsiMethod[] viewNodeMethods = flowBuilder.findMethodsByName(name, true);

        for (PsiMethod viewNodeMethod : viewNodeMethods) {
          // The last argument picks the call argument read, here the first, e.g. viewNode("start",
          // ...) contributes the literal "start".
          pairs.addAll(StringExpressionHelper.searchStringExpressions(viewNodeMethod, scope, 0));
        }
      }
    }

    return pairs;
  }


  public static Set<Pair<PsiElement, String>> getFlowIds(@NotNull PsiMethod produceMethod, @NotNull Module module) {
    PsiClass flowBuilder = JavaPsiFacade.getInstance(produceMethod.getProject()).findClass(JsfClassesConstants.FLOW_BUILDER.fqn(module),
                                                                          GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
    if (flowBuilder != null) {
      final PsiMethod[] idMethods = flowBuilder.findMethodsByName("id", true);
      // Exactly one id method is required; if it is missing or overloaded, no flow ids are
      // reported for this producer.
      if (idMethods.length == 1) {
        // Argument index 1 reads the flow id from id(documentId, flowId), e.g. builder.id("",
        // "booking") yields the literal "booking" paired with its element.
        return StringExpressionHelper.searchStringExpressions(idMethods[0], new LocalSearchScope(produceMethod), 1);
      }
    }

    return Collections.emptySet();
  }


  /**
   * Creates the wrapper once per element and stores it in user data, so repeated calls return the
   * same object for that element.
   */
  public static FakePsiElement getOrCreateNodeFakeElement(@NotNull final Pair<PsiElement, String> definition) {
    final PsiElement element = definition.first;
    FakePsiElement fakePsiElement = element.getUserData(NODE_FAKE_PSI_ELEMENT_KEY);
    if (fakePsiElement == null) {
      // Literals get a renameable wrapper built from the literal alone; any other element, such as
      // an XML element or directory, gets a plain wrapper named by the pair's string.
      fakePsiElement = element instanceof PsiLiteralExpression ?
          new AnnotatedNodeDefinitionRenameable((PsiLiteralExpression)element) : new AnnotatedNodeDefinition(element, definition.second);
      element.putUserData(NODE_FAKE_PSI_ELEMENT_KEY, fakePsiElement);
    }

    return fakePsiElement;
  }

  /**
   * Same caching pattern as the node variant, but under the flow key and always with a renameable
   * flow wrapper.
   */
  public static FakePsiElement getOrCreateFlowFakeElement(@NotNull PsiLiteralExpression expression) {
    FakePsiElement fakePsiElement = expression.getUserData(FLOW_FAKE_PSI_ELEMENT_KEY);
    if (fakePsiElement == null) {
      fakePsiElement = new AnnotatedFlowDefinitionRenameable(expression);
      expression.putUserData(FLOW_FAKE_PSI_ELEMENT_KEY, fakePsiElement);
    }

    return fakePsiElement;
  }

  /**
   * Shares the node key with the pair overload, so for a literal both overloads hand back
   * whichever wrapper was cached first.
   */
  public static FakePsiElement getOrCreateNodeFakeElement(@NotNull PsiLiteralExpression expression) {
    FakePsiElement fakePsiElement = expression.getUserData(NODE_FAKE_PSI_ELEMENT_KEY);
    if (fakePsiElement == null) {
      fakePsiElement = new AnnotatedNodeDefinitionRenameable(expression);
      expression.putUserData(NODE_FAKE_PSI_ELEMENT_KEY, fakePsiElement);
    }

    return fakePsiElement;
  }

  @NotNull
  public static List<FlowNode> getFlowNodes(@NotNull FlowDefinition flow) {
    return DomUtil.getChildrenOfType(flow, FlowNode.class);
  }

  public static boolean isFlowDirectoryCandidate(@NotNull final VirtualFile file) {
    // Only the name is tested; callers check separately that the file is a directory.
    return !EXCLUDE_FLOWS.contains(file.getName());
  }

  @NotNull
  public static Set<PsiDirectory> getFlowsDirectories(@NotNull Module module) {
    final Set<PsiDirectory> directories = new HashSet<>();
    // Both collectors add to one hash set, so duplicates merge and the iteration order seen by
    // directory processing is unspecified.
    collectWebAppTopLevelFlowsDirectories(directories, module);
    collectMetaInfFlowsDirectories(directories, module);
    return directories;
  }

  private static void collectWebAppTopLevelFlowsDirectories(@NotNull Set<? super PsiDirectory> dirs, @NotNull Module module) {
    final Collection<WebFacet> webFacets = WebFacet.getInstances(module);

    for (WebFacet webFacet : webFacets) {
      final List<WebRoot> webRoots = webFacet.getWebRoots();

      for (WebRoot webRoot : webRoots) {
        final VirtualFile virtualFile = webRoot.getFile();
        if (virtualFile != null && virtualFile.isDirectory()) {
          // Only direct children of each web root are considered, e.g. a web-root folder "booking"
          // becomes a candidate while "WEB-INF" and "resources" do not.
          for (final VirtualFile child : virtualFile.getChildren()) {
            if (child.isDirectory() && isFlowDirectoryCandidate(child)) {
              final PsiDirectory directory = PsiManager.getInstance(module.getProject()).findDirectory(child);
              if (directory != null) {
                dirs.add(directory);
              }
            }
          }
        }
      }
    }
  }

  public static void collectMetaInfFlowsDirectories(@NotNull final Set<? super PsiDirectory> dirs, @NotNull final Module module) {
    VirtualFile[] virtualFiles = ModuleRootManager.getInstance(module).getSourceRoots();

    for (VirtualFile virtualFile : virtualFiles) {
      // Looks for directories at <source root>/META-INF/flows/<name>; each one found counts as a
      // flow directory with no name exclusions.
      final VirtualFile metaInf = virtualFile.findChild("META-INF");
      if (metaInf != null) {
        final VirtualFile flows = metaInf.findChild("flows");
        if (flows != null) {
          final VirtualFile[] files = flows.getChildren();
          for (VirtualFile file : files) {
            if (file.isDirectory()) {
              final PsiDirectory directory = PsiManager.getInstance(module.getProject()).findDirectory(file);
              if (directory != null) {
                dirs.add(directory);
              }
            }
          }
        }
      }
    }
  }

  @Nullable
  public static FlowNode findFlowNode(@NotNull String nodeId, @NotNull PsiFile file, @NotNull Module module) {
    FlowNode flowNode;

    // The file's own directory flow is searched first, so a node id found there wins over the same
    // id in any faces config.
    final FlowDefinition fileDefinition = getFlowByFile(file);

    if ((flowNode = findNodeById(nodeId, fileDefinition)) != null) {
      return flowNode;
    }

    for (FacesConfig config : JsfCommonUtils.getAllFacesModels(module)) {
      final List<FlowDefinition> flowDefinitions = config.getFlowDefinitions();

      for (FlowDefinition definition : flowDefinitions) {
        if ((flowNode = findNodeById(nodeId, definition)) != null) {
          return flowNode;
        }
      }

    }
    return null;
  }

  @Nullable
  private static FlowNode findNodeById(@NotNull final String flowId, @Nullable final FlowDefinition flow) {
    if (flow != null && DomUtil.hasXml(flow)) {
      for (FlowNode node : getFlowNodes(flow)) {
        // The first node whose id equals the given string wins, in the DOM's child order.
        if (flowId.equals(node.getId().getStringValue())) {
          return node;
        }
      }
    }

    return null;
  }

  @Nullable
  public static FlowDefinition getFlowByFile(@NotNull final PsiFile file) {
    // Files without a containing directory, such as ones not backed by the file system, have no
    // directory flow.
    final PsiDirectory directory = file.getContainingDirectory();
    if (directory != null) {
      return getExplicitFlowDefinition(directory);
    }
    return null;
  }

  @Nullable
  public static FlowDefinition getExplicitFlowDefinition(@NotNull final PsiDirectory directory) {
    // The flow file must be named after its directory, e.g. directory "booking" needs
    // "booking-flow.xml" directly inside it.
    final PsiFile psiFile = directory.findFile(directory.getName() + "-flow.xml");
    if (psiFile instanceof XmlFile) {
      final DomFileElement<FacesConfig> fileElement = DomManager.getDomManager(psiFile.getProject()).getFileElement((XmlFile)psiFile, FacesConfig.class);
      if (fileElement != null) {
        // Only the first flow definition with real XML behind it is returned; further definitions
        // in the same file are ignored.
        for (FlowDefinition flow : fileElement.getRootElement().getFlowDefinitions()) {
          if (DomUtil.hasXml(flow)) {
            return flow;
          }

        }
      }
    }
    return null;
  }
}
