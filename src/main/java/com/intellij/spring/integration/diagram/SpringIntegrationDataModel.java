/*
 * Builds the nodes and edges of a Spring Integration diagram from the Spring model reachable from
 * one root element. refreshDataModel clears everything, gathers the message channels, then walks
 * every DOM bean to add endpoint nodes, channel edges taken from XML attributes and wire-tap
 * edges. After that it walks the annotation-based method endpoints and links them to channels by
 * name. The messageChannels and transformers fields are shared state that each refresh refills;
 * later steps depend on them, so they must be filled before the steps that consult them. Nodes are
 * found by linear scans on the wrapped object, and edges are added only when not already present.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringModelVisitorUtils;
import com.intellij.spring.integration.SpringIntegrationCoreIcons;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamBridgeFrom;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamBridgeTo;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamTransformer;
import com.intellij.spring.integration.model.xml.core.EndpointDomBean;
import com.intellij.spring.integration.model.xml.core.InterceptorsOwner;
import com.intellij.spring.integration.model.xml.core.WireTap;
import com.intellij.spring.integration.util.SpringIntegrationUtil;
import com.intellij.spring.model.BeanService;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringImplicitBean;
import com.intellij.spring.model.jam.javaConfig.ContextJavaBean;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;
import com.intellij.spring.perspectives.diagrams.edges.MessageFlowEdge;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Diagram data model whose node and edge sets are rebuilt in place by refreshDataModel; getNodes
 * and getEdges hand out the live collections rather than copies.
 */
public final class SpringIntegrationDataModel extends DiagramDataModel<SpringElementWrapper<?>> {
  /**
   * Per-node user-data flag set once an endpoint's attributes have been scanned, so a bean reached
   * again during one refresh is not scanned twice.
   */
  private static final Key<Boolean> PROCESSED_KEY = Key.create("PROCESSED_KEY");

  /**
   * Root wrapper from which refreshDataModel takes the module and the Spring model to scan.
   */
  private final SpringElementWrapper myElement;
  private final Collection<DiagramNode<SpringElementWrapper<?>>> myNodes = new HashSet<>();
  private final Collection<DiagramEdge<SpringElementWrapper<?>>> myEdges = new HashSet<>();

  /**
   * Every channel bean known to the current model, refilled on each refresh; it filters which
   * attribute values and wire-tap targets become edges and serves name lookups for method
   * endpoints.
   */
  private final Collection<SpringBeanPointer<?>> messageChannels = new HashSet<>();
  /**
   * Subset of the method endpoints that are transformers; their inbound channel names let a name
   * with no declared channel bean still resolve to an implicit channel.
   */
  private final Collection<SpringIntegrationJamTransformer> transformers = new HashSet<>();

  public SpringIntegrationDataModel(Project project, SpringIntegrationDiagramProvider provider, SpringElementWrapper element) {
    super(project, provider);
    myElement = element;
  }

  @Override
  public @NotNull
  Collection<? extends DiagramNode<SpringElementWrapper<?>>> getNodes() {
    return myNodes;
  }

  @Override
  public @NotNull
  Collection<? extends DiagramEdge<SpringElementWrapper<?>>> getEdges() {
    return myEdges;
  }

  @Override
  public @NotNull
  String getNodeName(@NotNull DiagramNode<SpringElementWrapper<?>> n) {
    return n.getIdentifyingElement().getName();
  }

  /**
   * Returns null for null input; otherwise always creates a fresh node and adds it, relying on set
   * equality for duplicates, unlike getOrCreateElement which first searches by wrapped object.
   */
  @Override
  public @Nullable
  DiagramNode<SpringElementWrapper<?>> addElement(@Nullable final SpringElementWrapper element) {
    if (element == null) {
      return null;
    }
    final SpringIntegrationNode node = new SpringIntegrationNode(element, getProvider());
    myNodes.add(node);
    return node;
  }

  @Override
  public void dispose() {
  }


  /**
   * Nodes and edges are cleared before any early return, so a missing module, dumb mode (indexes
   * being rebuilt) or a missing Spring model leaves an empty diagram rather than stale content.
   */
  public void refreshDataModel() {
    myEdges.clear();
    myNodes.clear();
    Module module = myElement.getModule();
    if (module == null || DumbService.isDumb(getProject())) {
      return;
    }

    CommonSpringModel applicationModel = myElement.getProcessingSpringModel(false);
    if (applicationModel == null) {
      return;
    }

    // Channels must be collected before the bean loop, because processEndpoints and
    // processInterceptors only draw edges to pointers found in this set.
    messageChannels.clear();
    messageChannels.addAll(SpringIntegrationUtil.getMessageChannels(module, () -> applicationModel));

    // Each DOM bean goes through two passes: endpoint attribute scanning, then wire-tap
    // interceptor scanning.
    for (SpringBeanPointer pointer : SpringModelVisitorUtils.getAllDomBeans(applicationModel)) {
      processEndpoints(applicationModel, pointer);
      processInterceptors(applicationModel, pointer);
    }

    final Set<SpringIntegrationJamMethodEndpoint> methodEndpoints = SpringIntegrationDataModelUtils.getJamMethodEndpoints(applicationModel);
    // Transformers are refilled before the endpoint loop because findMessageChannelByName falls
    // back to their inbound names.
    transformers.clear();
    transformers.addAll(methodEndpoints.stream()
                               .filter(jamEndpoint -> jamEndpoint instanceof SpringIntegrationJamTransformer)
                               .map(jamEndpoint -> (SpringIntegrationJamTransformer) jamEndpoint)
                               .collect(Collectors.toSet()));

    // For each method endpoint, outbound names give edges endpoint to channel and inbound names
    // give edges channel to endpoint; names that resolve to nothing are skipped. Example: inbound
    // "in" and outbound "out", both declared, yield in to endpoint and endpoint to out.
    for (final SpringIntegrationJamMethodEndpoint methodEndpoint : methodEndpoints) {
      final DiagramNode<SpringElementWrapper<?>> jamMethodNode = getOrCreateElement(methodEndpoint, module);
      if (jamMethodNode != null) {
        for (final String outboundChannelName : methodEndpoint.getOutboundChannelNames()) {
          final SpringBeanPointer<?> outboundChannel = findMessageChannelByName(messageChannels, transformers, outboundChannelName, module);
          if (outboundChannel != null) {
            final DiagramNode<SpringElementWrapper<?>> outboundChannelNode = getOrCreateElement(outboundChannel, applicationModel);
            if (outboundChannelNode != null) {
              addEdge(new MessageFlowEdge(jamMethodNode, outboundChannelNode, methodEndpoint.getPsiElement()));
            }
          }
        }
        for (final String inboundChannelName : methodEndpoint.getInboundChannelNames()) {
          final SpringBeanPointer<?> inboundChannel = findMessageChannelByName(messageChannels, transformers, inboundChannelName, module);
          if (inboundChannel != null) {
            final DiagramNode<SpringElementWrapper<?>> inboundChannelNode = getOrCreateElement(inboundChannel, applicationModel);
            if (inboundChannelNode != null) {
              addEdge(new MessageFlowEdge(inboundChannelNode, jamMethodNode, methodEndpoint.getPsiElement()));
            }
          }
        }
        // Bridge endpoints get one extra edge to the channel bean produced by the same annotated
        // method, in the direction given by the bridge kind.
        if (methodEndpoint instanceof SpringIntegrationJamBridgeFrom) {
          addBridgeFromNodeChannel(applicationModel, methodEndpoint, jamMethodNode);
        }
        else if (methodEndpoint instanceof SpringIntegrationJamBridgeTo){
          addBridgeToNodeChannel(applicationModel, methodEndpoint, jamMethodNode);
        }
      }
    }
  }

  /**
   * Draws an edge from the channel bean defined by the endpoint's own method into the endpoint
   * node; nothing is added when no such bean exists.
   */
  private void addBridgeToNodeChannel(CommonSpringModel module,
                                      SpringIntegrationJamMethodEndpoint methodEndpoint,
                                      DiagramNode<SpringElementWrapper<?>> jamMethodNode) {
    final SpringBeanPointer<?> outboundChannel = findContextBeanChannelForMethod(methodEndpoint.getPsiElement());
    if (outboundChannel != null) {
      final DiagramNode<SpringElementWrapper<?>> outboundChannelNode = getOrCreateElement(outboundChannel, module);
      if (outboundChannelNode != null) {
        addEdge(new MessageFlowEdge(outboundChannelNode, jamMethodNode, methodEndpoint.getPsiElement()));
      }
    }
  }

  /**
   * Same lookup as the bridge-to case, but the edge runs from the endpoint node to that channel
   * bean.
   */
  private void addBridgeFromNodeChannel(CommonSpringModel module,
                                        SpringIntegrationJamMethodEndpoint methodEndpoint,
                                        DiagramNode<SpringElementWrapper<?>> jamMethodNode) {
    final SpringBeanPointer<?> outboundChannel = findContextBeanChannelForMethod(methodEndpoint.getPsiElement());
    if (outboundChannel != null) {
      final DiagramNode<SpringElementWrapper<?>> outboundChannelNode = getOrCreateElement(outboundChannel, module);
      if (outboundChannelNode != null) {
        addEdge(new MessageFlowEdge(jamMethodNode, outboundChannelNode, methodEndpoint.getPsiElement()));
      }
    }
  }

  /**
   * Linear scan of messageChannels for a Java-config bean whose PSI element is this method; the
   * first match wins, and channels defined any other way never match.
   */
  @Nullable
  private SpringBeanPointer<?> findContextBeanChannelForMethod(PsiMethod psiMethod) {
    for (SpringBeanPointer<?> pointer : messageChannels) {
      final CommonSpringBean springBean = pointer.getSpringBean();
      if (springBean instanceof ContextJavaBean && psiMethod.equals(((ContextJavaBean) springBean).getPsiElement())) {
        return pointer;
      }
    }
    return null;
  }

  /**
   * Only valid pointers to endpoint DOM beans become source nodes; everything else is ignored
   * here.
   */
  private void processEndpoints(final CommonSpringModel commonSpringModel, final SpringBeanPointer<?> pointer) {
    if (isIntegrationBeanPointer(pointer)) {
      final DiagramNode<SpringElementWrapper<?>> sourceNode = getOrCreateElement(pointer, commonSpringModel);
      if (sourceNode != null) {
        processDependencies(pointer, sourceNode, commonSpringModel);
      }
    }
  }

  /**
   * Two shapes are handled. An interceptor owner gets an edge to each wire-tap channel that is a
   * known message channel. A standalone wire-tap with a pattern links every message channel whose
   * name matches one comma-separated item to the tap's channel.
   */
  private void processInterceptors(final CommonSpringModel model, final SpringBeanPointer<?> pointer) {
    final CommonSpringBean springBean = pointer.getSpringBean();
    if (springBean instanceof InterceptorsOwner) {
      for (WireTap wireTap : ((InterceptorsOwner) springBean).getInterceptors().getWireTaps()) {
        final SpringBeanPointer<?> wiredPointer = (SpringBeanPointer<?>) wireTap.getChannel().getValue();
        if (wiredPointer != null && messageChannels.contains(wiredPointer)) {
          addWiredTapDependency(model, pointer, wiredPointer, wireTap.getChannel().getXmlElement());
        }
      }
    }
    else if (springBean instanceof WireTap) {
      final SpringBeanPointer<?> wiredPointer = (SpringBeanPointer<?>) ((WireTap) springBean).getChannel().getValue();
      if (wiredPointer != null) {
        final String pattern = ((WireTap) springBean).getPattern().getStringValue();
        if (StringUtil.isNotEmpty(pattern)) {
          // Example: pattern "in, out" splits into "in" and " out"; isInterceptorName trims both
          // sides, so a channel named "out" still matches.
          final List<String> strings = StringUtil.split(pattern, ",");
          for (SpringBeanPointer messageChannel : messageChannels) {
            final String name = messageChannel.getName();
            for (String simplePattern : strings) {
              if (isInterceptorName(name, simplePattern)) {
                addWiredTapDependency(model, messageChannel, wiredPointer, ((WireTap) springBean).getChannel().getXmlElement());
              }
            }
          }
        }
      }
    }
  }

  /**
   * A null or blank name or pattern never matches. A trimmed exact match returns true first;
   * otherwise the untrimmed pattern and name go to simpleMatch.
   */
  private static boolean isInterceptorName(@Nullable String name, @NotNull String simplePattern) {
    if (StringUtil.isEmptyOrSpaces(name) || StringUtil.isEmptyOrSpaces(simplePattern)) {
      return false;
    }
    if (name.trim().equals(simplePattern.trim())) {
      return true;
    }
    return SpringIntegrationDataModelUtils.simpleMatch(simplePattern, name);
  }

  /**
   * Both ends are fetched or created, so the tapped channel appears as a node even when nothing
   * else refers to it. The edge carries the "wire-tap" label and the extra true flag.
   */
  private void addWiredTapDependency(final CommonSpringModel model,
                                     final SpringBeanPointer<?> pointer,
                                     final SpringBeanPointer<?> wiredPointer,
                                     final XmlElement element) {

    final DiagramNode<SpringElementWrapper<?>> source = getOrCreateElement(pointer, model);
    final DiagramNode<SpringElementWrapper<?>> target = getOrCreateElement(wiredPointer, model);
    if (source != null && target != null) {
      addEdge(new MessageFlowEdge(source, target, element, "wire-tap", true));
    }
  }

  /**
   * A declared channel with exactly this name wins. Only if none exists is a transformer's inbound
   * name checked, and then a new implicit channel pointer is built for it. If neither matches, the
   * result is null.
   */
  @Nullable
  private static SpringBeanPointer<?> findMessageChannelByName(@NotNull Collection<SpringBeanPointer<?>> messageChannels,
                                                               @NotNull Collection<SpringIntegrationJamTransformer> transformers,
                                                               @NotNull String name,
                                                               Module module) {
    final SpringBeanPointer<?> messageChannelPointer = messageChannels.stream().filter(pointer -> name.equals(pointer.getName())).findFirst().orElse(null);
    if (messageChannelPointer != null ) return messageChannelPointer;
    for (SpringIntegrationJamTransformer transformer : transformers) {
      for (final String inboundChannelName : transformer.getInboundChannelNames()) {
        if (name.equals(inboundChannelName)) return createPointer(name, transformer, module);
      }
    }
    return null;
  }

  // Implicit message channel bean for a transformer's inbound channel that has no declared bean
  @Nullable
  private static SpringBeanPointer<?> createPointer(@NotNull String name,
                                                    @NotNull SpringIntegrationJamTransformer transformer,
                                                    @NotNull Module module) {
    final SpringImplicitBean implicitBean = SpringImplicitBean.create(module, "", "org.springframework.messaging.MessageChannel", name);
    // Returns null when no implicit bean could be created, which the callers treat as an
    // unresolved channel.
    return implicitBean != null ? BeanService.getInstance().createSpringBeanPointer(implicitBean): null;
  }

  /**
   * Validity is checked before getSpringBean, so stale pointers are dropped early.
   */
  private static boolean isIntegrationBeanPointer(@NotNull SpringBeanPointer<?> pointer) {
    return pointer.isValid() && pointer.getSpringBean() instanceof EndpointDomBean;
  }

  /**
   * The flag is set before scanning, so a second call for the same node returns at once. Nodes are
   * rebuilt on every refresh, so the flag never carries over from an earlier refresh.
   */
  private void processDependencies(@NotNull SpringBeanPointer<?> pointer, @NotNull  final DiagramNode<SpringElementWrapper<?>> node, final CommonSpringModel model) {
    if (isProcessed(node)) {
      return;
    }
    setProcessed(node);

    final CommonSpringBean springBean = pointer.getSpringBean();
    if (springBean instanceof EndpointDomBean) {
      addPointedDependencies(node, springBean, model);
    }
  }

  /**
   * Attribute names whose channel feeds the endpoint, drawn as channel to endpoint.
   */
  private static final Set<String> INBOUND_CHANNELS = Set.of("input-channel",
                                                             "default-reply-channel",
                                                             "reply-channel");

  /**
   * Attribute names whose channel receives from the endpoint, drawn as endpoint to channel.
   */
  private static final Set<String> OUTBOUND_CHANNELS = Set.of("default-output-channel",
                                                              "output-channel",
                                                              "default-request-channel",
                                                              "request-channel",
                                                              "default-publisher-channel",
                                                              "default-channel",
                                                              "nullChannel");

  /**
   * Side outputs drawn as endpoint to channel and labelled with the attribute name.
   */
  private static final Set<String> NON_STANDARD_OUTBOUND_CHANNELS = Set.of(
                                                                             "error-channel",
                                                                             "discard-channel",
                                                                             "return-channel",
                                                                             "on-success-result-channel",
                                                                             "on-failure-result-channel",
                                                                             "confirm-ack-channel",
                                                                             "confirm-nack-channel");

  /**
   * A plain "channel" attribute has no fixed direction; its parent element decides it in
   * isInboundChannel and isOutBoundChannel.
   */
  private static final String CHANNEL = "channel";

  /**
   * Parent element names under which a plain "channel" attribute is an outbound route.
   */
  private static final Set<String> ROUTER_OUTBOUND_CHANNEL_PARENTS = Set.of(
                                                                          "mapping",
                                                                          "recipient");

  /**
   * For outbound gateways these override the sets above: request-channel counts as inbound even
   * though it is in OUTBOUND_CHANNELS, and reply-channel counts as outbound even though it is in
   * INBOUND_CHANNELS.
   */
  private static final String OUTBOUND_GATEWAY_INBOUND = "request-channel";
  private static final String OUTBOUND_GATEWAY_OUTBOUND = "reply-channel";


  private void addPointedDependencies(final DiagramNode<SpringElementWrapper<?>> sourceNode,
                                      final CommonSpringBean springBean,
                                      final CommonSpringModel model) {
    // Only custom-schema beans are scanned, meaning DOM beans that are not plain bean elements;
    // plain beans add no channel edges here.
    if (isCustomSchemaBean(springBean)) {
      ((DomSpringBean)springBean).acceptChildren(new DomElementVisitor() {
        @Override
        public void visitDomElement(DomElement element) {
          // An attribute present in XML is resolved, and it yields an edge only when its value is
          // a pointer in messageChannels. Any other element, including an attribute with no XML,
          // falls to the recursive branch.
          if (element instanceof GenericAttributeValue && DomUtil.hasXml(element)) {
            final Object pointer = ((GenericDomValue)element).getValue();
            if (pointer instanceof SpringBeanPointer && messageChannels.contains(pointer)) {
              final SpringBeanPointer<?> messageChannelPointer = (SpringBeanPointer<?>) pointer;
              DiagramNode<SpringElementWrapper<?>> target = getOrCreateElement(messageChannelPointer, model);
              if (target != null) {
                addEdge(createIntegrationEdge(sourceNode, target, (GenericAttributeValue) element));
              }
            }
          }
          else {
            // The visitor passes itself to each defined child, so nested elements such as router
            // mappings are reached at any depth.
            final List<DomElement> children = DomUtil.getDefinedChildren(element, true, true);
            for (DomElement child : children) {
              child.accept(this);
            }
          }
        }
      });
    }
  }


  /**
   * Null edges, which come from attributes without XML, are ignored, and an equal edge is never
   * added twice.
   */
  private void addEdge(@Nullable final DiagramEdge<SpringElementWrapper<?>> edge) {
    if (edge == null) {
      return;
    }
    if (!myEdges.contains(edge)) {
      myEdges.add(edge);
    }
  }

  /**
   * The checks run in order: inbound, outbound, non-standard, fallback. For example,
   * "input-channel" gives channel to endpoint, "output-channel" gives endpoint to channel,
   * "error-channel" gives a labelled edge, and any other name gives a labelled edge with the true
   * flag.
   */
  private static DiagramEdge<SpringElementWrapper<?>> createIntegrationEdge(final DiagramNode<SpringElementWrapper<?>> sourceNode,
                                                      final DiagramNode<SpringElementWrapper<?>> targetNode,
                                                      final GenericAttributeValue identifyingAttributeValue) {
    final XmlAttribute xmlAttribute = identifyingAttributeValue.getXmlAttribute();
    if (xmlAttribute == null) return null;
    final String attributeName = xmlAttribute.getName();

    if (isInboundChannel(identifyingAttributeValue, attributeName)) {
      return new MessageFlowEdge(targetNode, sourceNode, identifyingAttributeValue.getXmlElement());
    }

    if (isOutBoundChannel(identifyingAttributeValue, attributeName)) {
      return new MessageFlowEdge(sourceNode, targetNode, identifyingAttributeValue.getXmlElement());
    }

    if (isNonStandardOutBoundChannel(attributeName)) {
      return new MessageFlowEdge(sourceNode, targetNode, identifyingAttributeValue.getXmlElement(), attributeName);
    }

    return new MessageFlowEdge(sourceNode, targetNode, identifyingAttributeValue.getXmlElement(), attributeName, true);
  }

  private static boolean isNonStandardOutBoundChannel(String attributeName) {
    return NON_STANDARD_OUTBOUND_CHANNELS.contains(attributeName);
  }

  /**
   * An outbound-gateway parent settles request-channel and reply-channel at once. Otherwise the
   * attribute is outbound if it is in OUTBOUND_CHANNELS, or if it is "channel" under a mapping or
   * recipient parent or an inbound-adapter parent; && binds tighter than ||.
   */
  private static boolean isOutBoundChannel(GenericAttributeValue identifyingAttributeValue, String attributeName) {
    final DomElement parent = identifyingAttributeValue.getParent();
    if (SpringIntegrationCoreIcons.Diagram.OutboundGateway.equals(parent.getPresentation()
                                                                        .getIcon())) {
      if (OUTBOUND_GATEWAY_INBOUND.equals(attributeName)) return false;
      else if (OUTBOUND_GATEWAY_OUTBOUND.equals(attributeName)) return true;
    }
    final boolean inboundAdapter = SpringIntegrationCoreIcons.Diagram.InboundAdapter.equals(parent.getPresentation()
                                                                                                  .getIcon());
    final boolean outboundRouter = ROUTER_OUTBOUND_CHANNEL_PARENTS.contains(parent.getXmlElementName());
    return OUTBOUND_CHANNELS.contains(attributeName) || CHANNEL.equals(attributeName) && (outboundRouter || inboundAdapter);
  }

  /**
   * Mirrors isOutBoundChannel: with an outbound-gateway parent, request-channel is inbound and
   * reply-channel is not. Otherwise the attribute is inbound if it is in INBOUND_CHANNELS, or if
   * it is "channel" under an outbound-adapter parent.
   */
  private static boolean isInboundChannel(GenericAttributeValue identifyingAttributeValue, String attributeName) {
    final DomElement parent = identifyingAttributeValue.getParent();
    if (SpringIntegrationCoreIcons.Diagram.OutboundGateway.equals(parent.getPresentation()
                                                                            .getIcon())) {
      if (OUTBOUND_GATEWAY_INBOUND.equals(attributeName)) return true;
      else if (OUTBOUND_GATEWAY_OUTBOUND.equals(attributeName)) return false;
    }
    final boolean outboundAdapter = SpringIntegrationCoreIcons.Diagram.OutboundAdapter.equals(parent.getPresentation()
                                                                                                  .getIcon());
    return INBOUND_CHANNELS.contains(attributeName) || CHANNEL.equals(attributeName) && outboundAdapter;
  }

  private static boolean isCustomSchemaBean(final CommonSpringBean springBean) {
    return springBean instanceof DomSpringBean && !(springBean instanceof SpringBean);
  }

  private static void setProcessed(@NotNull DiagramNode<SpringElementWrapper<?>> targetNode) {
    targetNode.putUserData(PROCESSED_KEY, true);
  }

  /**
   * A missing flag counts as not processed.
   */
  private boolean isProcessed(@NotNull DiagramNode<SpringElementWrapper<?>> targetNode) {
    final Boolean isProcessed = targetNode.getUserData(PROCESSED_KEY);
    return isProcessed != null && isProcessed;
  }

  /**
   * Reuses an existing node whose wrapped object equals the pointer, otherwise wraps the pointer
   * with the given model and adds a new node.
   */
  public @Nullable
  DiagramNode<SpringElementWrapper<?>> getOrCreateElement(final SpringBeanPointer beanPointer, final CommonSpringModel model) {
    DiagramNode<SpringElementWrapper<?>> target = getNode(beanPointer);
    if (target == null) {
      target = addNode(beanPointer, model);
    }
    return target;
  }

  /**
   * Same lookup-or-create as the pointer overload, but wraps the method endpoint with its module.
   */
  public @Nullable
  DiagramNode<SpringElementWrapper<?>> getOrCreateElement(final SpringIntegrationJamMethodEndpoint jamMethodEndpoint, final Module module) {
    DiagramNode<SpringElementWrapper<?>> target = getNode(jamMethodEndpoint);
    if (target == null) {
      target = addNode(jamMethodEndpoint, module);
    }
    return target;
  }

  /**
   * Linear scan comparing the given object with each node's wrapped object; the first equal node
   * is returned, or null if none matches.
   */
  private @Nullable
  DiagramNode<SpringElementWrapper<?>> getNode(@NotNull Object bean) {
    for (DiagramNode<SpringElementWrapper<?>> node : myNodes) {
      if (bean.equals(node.getIdentifyingElement().getWrapped())) {
        return node;
      }
    }

    return null;
  }

  /**
   * Null pointers yield null, so callers can pass lookup results straight through.
   */
  @Nullable
  public DiagramNode<SpringElementWrapper<?>> addNode(final SpringBeanPointer element, final CommonSpringModel model) {
    if (element == null) {
      return null;
    }
    return addNode(SpringIntegrationBeanPointerWrapper.createIntegrationBeanWrapper(element, model));
  }

  @Nullable
  public DiagramNode<SpringElementWrapper<?>> addNode(final SpringIntegrationJamMethodEndpoint element, final Module module) {
    if (element == null) {
      return null;
    }
    return addNode(SpringIntegrationMessageEndpointWrapper.createMessageEndpointWrapper(element, module));
  }

  /**
   * Builds a new node on each call and adds it only if no equal node is in the set; the freshly
   * built instance is returned either way.
   */
  private @NotNull
  DiagramNode<SpringElementWrapper<?>> addNode(final SpringElementWrapper beanPointerWrapper) {
    SpringIntegrationNode node = new SpringIntegrationNode(beanPointerWrapper, getProvider());
    if (!myNodes.contains(node)) {
      myNodes.add(node);
    }
    return node;
  }

  /**
   * The project's DomManager serves as the tracker, so its modification count is what tells
   * callers the diagram needs rebuilding.
   */
  @Override
  public @NotNull
  ModificationTracker getModificationTracker() {
    return DomManager.getDomManager(getProject());
  }
}
