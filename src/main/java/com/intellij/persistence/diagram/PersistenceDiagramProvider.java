/*
 * Supplies the diagram framework with an entity-relationship view of one persistence unit;
 * subclasses supply unit lookup and naming, while the unit's PersistenceDiagramSupport supplies
 * entities, attributes, relations, icons and edit operations. MyDataModel.refreshDataModel walks
 * the unit's entities and builds NodeInfo vertices, keyed by short name plus support id, joined by
 * EdgeInfo edges typed as relation, inheritance or embedding. Depending on which categories are
 * enabled, embedded and inherited types become separate nodes or are folded into the owning node's
 * attribute rows, which the element manager builds as sorted AttributeInfo items. MyDiagram
 * exposes the builder's unit and selection to support code, and runWithUndo wraps node and edge
 * creation so a pre-change diagram snapshot is reported.
 */
package com.intellij.persistence.diagram;

import com.intellij.diagram.AbstractDiagramElementManager;
import com.intellij.diagram.AbstractDiagramNodeContentManager;
import com.intellij.diagram.DiagramAction;
import com.intellij.diagram.DiagramActionsManager;
import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramCategory;
import com.intellij.diagram.DiagramColorManager;
import com.intellij.diagram.DiagramColorManagerBase;
import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramEdgeBase;
import com.intellij.diagram.DiagramEdgeCreationPolicy;
import com.intellij.diagram.DiagramElementManager;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramNodeBase;
import com.intellij.diagram.DiagramNodeContentManager;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.diagram.DiagramProvider;
import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.diagram.DiagramRelationshipInfoAdapter;
import com.intellij.diagram.DiagramRelationshipManager;
import com.intellij.diagram.DiagramVfsResolver;
import com.intellij.diagram.DiagramVisibilityManager;
import com.intellij.diagram.EmptyDiagramVisibilityManager;
import com.intellij.diagram.extras.DiagramExtras;
import com.intellij.diagram.extras.EditEdgeHandler;
import com.intellij.diagram.presentation.DiagramState;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.ApplicationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.services.GraphSelectionService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceBundle;
import com.intellij.persistence.model.PersistentObjectNameProvider;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiType;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.uml.editors.DiagramNodeEditorManager;
import com.intellij.uml.utils.DiagramBundle;
import com.intellij.usageView.UsageViewLongNameLocation;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PairProcessor;
import com.intellij.util.xml.ElementPresentationManager;

import icons.JavaUltimateIcons;

import java.awt.Color;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PersistenceDiagramProvider<Unit, Entity, Attribute> extends DiagramProvider<Object> {

  /**
   * Entries are read by position elsewhere: index 0 (properties) is the only category that holds
   * items, while indexes 1 (embeddables) and 2 (superclasses) act as switches in refreshDataModel,
   * so reordering this array changes both the item filtering and the merging behaviour.
   */
  private final DiagramCategory[] myDiagramCategories = {
    new DiagramCategory(DiagramBundle.messagePointer("category.name.properties"),
                        JavaUltimateIcons.Javaee.PersistenceAttribute, true),
    new DiagramCategory(PersistenceBundle.messagePointer("category.name.embeddables"),
                        JavaUltimateIcons.Javaee.PersistenceEmbeddable, true, true),
    new DiagramCategory(PersistenceBundle.messagePointer("category.name.superclasses"),
                        JavaUltimateIcons.Javaee.PersistenceMappedSuperclass, true, true)};

  /**
   * Subclass hook behind the element manager's findInDataContext, used to find the diagram element
   * for an action's data context.
   */
  protected abstract Object findInDataContext(DataContext dataContext);
  /**
   * Called by the VFS resolver with a stored qualified name; a null result means nothing is
   * resolved, since only units are ever resolved by name.
   */
  protected abstract UnitInfo<Unit, Entity, Attribute> resolveUnitInfoByFQN(String fqn, Project project);
  /**
   * Supplies the VFS resolver's qualified name for a unit element; this is the string later handed
   * back to resolveUnitInfoByFQN for the same unit.
   */
  protected abstract String getUnitQualifiedName(UnitInfo<Unit, Entity, Attribute> unitInfo);
  /**
   * Used for both the title and the item name of a unit element, always asked for with the
   * long-name usage-view location.
   */
  @NlsSafe
  protected abstract String getUnitDisplayName(UnitInfo<Unit, Entity, Attribute> unitInfo, ElementDescriptionLocation location);


  @Override
  @NotNull
  public String getActionName(boolean isPopup) {
    @NlsSafe String message = PersistenceBundle.message("er.diagram.action.name");
    return message;
  }

  @Override
  @NotNull
  public DiagramVisibilityManager createVisibilityManager() {
    return myVisibilityManager;
  }

  @Override
  @NotNull
  public DiagramNodeContentManager getNodeContentManager() {
    return myNodeContentManager;
  }

  @Override
  @NotNull
  public DiagramNodeContentManager createNodeContentManager() {
    return new AbstractDiagramNodeContentManager() {
      @Override
      public boolean isInCategory(@Nullable Object nodeElement, @NotNull DiagramCategory category) {
        if (nodeElement instanceof AttributeInfo) {
          // Identity comparison against the array entry, so the category instance passed in must
          // be one taken from myDiagramCategories.
          return category == PersistenceDiagramProvider.this.myDiagramCategories[0];
        }
        else {
          return false;
        }
      }

      @Override
      public DiagramCategory @NotNull [] getContentCategories() {
        return PersistenceDiagramProvider.this.myDiagramCategories;
      }
    };
  }

  @Override
  @NotNull
  public DiagramElementManager<Object> getElementManager() {
    return myElementManager;
  }

  @Override
  @NotNull
  public DiagramVfsResolver<Object> getVfsResolver() {
    return myVfsResolver;
  }

  @Override
  @NotNull
  public DiagramColorManager getColorManager() {
    return myColorManager;
  }

  @Override
  @NotNull
  public DiagramRelationshipManager<Object> getRelationshipManager() {
    return myRelationshipManager;
  }

  @Nullable
  @Override
  public DiagramEdgeCreationPolicy<Object> getEdgeCreationPolicy() {
    return myNodeCreationPolicy;
  }

  /**
   * Edge drawing is allowed only between nodes backed by an entity; placeholder nodes created for
   * a missing target or superclass carry a null entity and are refused at both ends.
   */
  private final DiagramEdgeCreationPolicy<Object> myNodeCreationPolicy = new DiagramEdgeCreationPolicy<>() {
    @Override
    public boolean acceptSource(@NotNull DiagramNode<Object> source) {
      if (source instanceof NodeInfo && ((NodeInfo<Unit, Entity, Attribute>)source).entity != null) {
        return true;
      }
      return false;
    }

    @Override
    public boolean acceptTarget(@NotNull DiagramNode<Object> target) {
      if (target instanceof NodeInfo && ((NodeInfo<Unit, Entity, Attribute>)target).entity != null) {
        return true;
      }
      return false;
    }
  };

  @Override
  public AnAction @NotNull [] getCreateNewNodeElementActions() {
    // Looks up the persistence "new" action group; if it is missing or is not a group, the diagram
    // offers no creation actions at all.
    AnAction group = ActionManager.getInstance().getAction("NewGroupPersistence");
    if (!(group instanceof ActionGroup)) {
      return AnAction.EMPTY_ARRAY;
    }

    final ActionGroup actionGroup = (ActionGroup)group;

    // The wrapper rebuilds its children on every getChildren call, so any change in the original
    // group's children is reflected each time the menu is shown.
    ActionGroup wrapper = new ActionGroup() {
      @Override
      public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        ArrayList<AnAction> result = new ArrayList<>();
        for (final AnAction action : actionGroup.getChildren(e)) {
          // Separators are passed through unchanged because they have no action to wrap.
          if (action instanceof Separator) {
            result.add(action);
          } else {
            // Each real action is wrapped so its update logic is reused as is, while its execution
            // runs inside runWithUndo against the diagram builder from the event.
            AnAction diagramAction = new AnAction() {
              @Override
              public void update(@NotNull AnActionEvent e) {
                action.update(e);
              }

              @Override
              public void actionPerformed(@NotNull AnActionEvent e) {
                runWithUndo(DiagramAction.getBuilder(e), () -> {
                  action.actionPerformed(e);
                });
              }
            };
            // Copies the original action's presentation and shortcuts onto the wrapper so the menu
            // entry looks the same.
            diagramAction.copyFrom(action);
            result.add(diagramAction);
          }
        }
        return result.toArray(AnAction.EMPTY_ARRAY);
      }
    };
    return new AnAction[]{wrapper};
  }

  /**
   * The snapshot must be taken before the runnable runs, so the state reported to listeners is the
   * diagram as it was before the change.
   */
  private static void runWithUndo(DiagramBuilder builder, Runnable runnable) {
    DiagramState oldState = DiagramState.makeBuilderSnapshot(builder);
    Disposable listenerDisposable = Disposer.newDisposable();
    // The listener removes itself on the first write action, so only that first write reports the
    // old state; later writes inside the same runnable do not notify again.
    ApplicationManager.getApplication().addApplicationListener(new ApplicationListener() {
      @Override
      public void writeActionStarted(@NotNull Object action) {
        Disposer.dispose(listenerDisposable);
        DiagramActionsManager.getInstance(builder.getProject()).notifyUmlListeners(builder, oldState, new PsiFile[0]);
      }
    }, listenerDisposable);
    runnable.run();
    // After the runnable, the builder is updated so changes made by the action appear in the
    // diagram.
    builder.update(true, false);
  }

  @Override
  @NotNull
  public DiagramDataModel<Object> createDataModel(@NotNull Project project,
                                                  @Nullable Object element,
                                                  @Nullable VirtualFile file,
                                                  @NotNull DiagramPresentationModel presentationModel) {
    // Edge labels are switched off for every newly created model, regardless of the current
    // setting.
    presentationModel.getSettings().setShowEdgeLabels(false);
    // The element passed in is treated as the unit; MyDataModel casts it to UnitInfo.
    return new MyDataModel(project, element, presentationModel, this);
  }

  @Override
  @NotNull
  public DiagramExtras getExtras() {
    return myExtras;
  }

  /**
   * These managers are initialised in declaration order before the constructor body runs;
   * createNodeContentManager reads myDiagramCategories only when its methods are called, so
   * building it here is fine.
   */
  private final DiagramVisibilityManager myVisibilityManager = new EmptyDiagramVisibilityManager();
  private final DiagramNodeContentManager myNodeContentManager = createNodeContentManager();
  private final DiagramElementManager myElementManager = new AbstractDiagramElementManager<Object>() {
    @Nullable
    @Override
    public Object findInDataContext(@NotNull DataContext context) {
      return PersistenceDiagramProvider.this.findInDataContext(context);
    }

    @Override
    public boolean isAcceptableAsNode(@Nullable Object element) {
      // True for any non-null element and false only for null.
      return element instanceof Object;
    }

    //title
    @Override
    @Nullable
    public String getElementTitle(Object element) {
      // Units use the subclass display name; nodes use the entity's presentable name, but only
      // while the entity is non-null and valid, otherwise the title is null.
      if (element instanceof UnitInfo) {
        return getUnitDisplayName((UnitInfo)element, UsageViewLongNameLocation.INSTANCE);
      }
      else if (element instanceof NodeInfo && isElementValid(((NodeInfo<Unit, Entity, Attribute>)element).entity)) {
        return PersistentObjectNameProvider.getPresentableName(((NodeInfo<Unit, Entity, Attribute>)element).entity);
      }
      return null;
    }

    @Override
    public SimpleColoredText getItemName(@Nullable Object element, @NotNull DiagramState diagramState) {
      // Node items show only the short class name of objectName, so a node named "a.b.Order" is
      // listed as "Order"; attribute rows show their collected name.
      @NlsSafe String name = null;
      if (element instanceof UnitInfo) {
        name = getUnitDisplayName((UnitInfo)element, UsageViewLongNameLocation.INSTANCE);
      }
      else if (element instanceof NodeInfo) {
        name = PsiNameHelper.getShortClassName(((NodeInfo<Unit, Entity, Attribute>)element).objectName);
      } else if (element instanceof AttributeInfo) {
        name = ((AttributeInfo<Attribute>)element).name;
      }
      if (name != null) {
        return new SimpleColoredText(name, DEFAULT_TITLE_ATTR);
      }
      return null;
    }

    //attributes
    @Override
    public Object @NotNull [] getNodeItems(Object o) {
      // Builds the attribute rows shown inside a node; anything but a node with a valid entity has
      // no rows.
      if (!(o instanceof NodeInfo)) {
        return EMPTY_ARRAY;
      }
      NodeInfo<Unit, Entity, Attribute> nodeInfo = (NodeInfo<Unit, Entity, Attribute>)o;
      if (!isElementValid(nodeInfo.entity)) {
        return EMPTY_ARRAY;
      }
      final PersistenceDiagramSupport<Unit, Entity, Attribute> support = nodeInfo.myUnitInfo.mySupport;

      final List<AttributeInfo> allAttributes;
      final List<AttributeInfo> newAttributes = new ArrayList<>();

      // Set while the attributes of an embedded id are collected, so every such row is marked as
      // an id and gets the id icon even when the support does not report it as one.
      final Ref<Boolean> forceIdRef = Ref.create(Boolean.FALSE);
      final PairProcessor<Attribute, String> processor = (attribute, attributeName) -> {
        AttributeInfo<Attribute> info = new AttributeInfo<>();
        info.attribute = attribute;
        info.id = support.isIdAttribute(attribute) || forceIdRef.get();
        info.name = support.getAttributeName(attribute);
        info.icon = support.getAttributeIcon(attribute, forceIdRef.get());
        PsiType type = support.getAttributePsiType(attribute);
        info.type = type == null ? "???" : type.getPresentableText();
        newAttributes.add(info);
        return true;
      };
      // The entity's own attributes are collected first; newAttributes is then emptied and reused
      // as a per-batch buffer, so icon overlays below touch only the rows of one embedded or
      // inherited type.
      support.processAttributes(nodeInfo.entity, processor);
      allAttributes = new ArrayList<>(newAttributes);
      newAttributes.clear();

      // embeddedEdges is filled only when embeddables or superclasses are merged, so with those
      // categories enabled a node lists just its own attributes.
      if (nodeInfo.embeddedEdges != null) for (Pair<EdgeType, Entity> pair : nodeInfo.embeddedEdges) {
        forceIdRef.set(pair.first == EdgeType.EMBEDDING_ID);
        //noinspection unchecked
        support.processAttributes(pair.second, processor);
        allAttributes.addAll(newAttributes);
        for (AttributeInfo info : newAttributes) {
          final Icon prefix;
          // Only inheritance and embedding entries are ever stored in embeddedEdges, so the
          // default branch is reached only for a relation entry, which then gets no overlay.
          switch (pair.first) {
            case EMBEDDING_ID:
            case EMBEDDING: prefix = JavaUltimateIcons.Javaee.EmbeddedAttributeOverlay; break;
            case INHERITANCE: prefix = JavaUltimateIcons.Javaee.InheritedAttributeOverlay; break;
            default: prefix = null;
          }
          if (prefix != null) {
            // Layer 0 keeps the attribute's own icon and layer 1 draws the embedded or inherited
            // marker on top of it.
            LayeredIcon icon = new LayeredIcon(2);
            icon.setIcon(info.icon, 0);
            icon.setIcon(prefix, 1);
            info.icon = icon;
          }
        }
        newAttributes.clear();
      }

      // Id rows sort before all others, then by name: rows b, a and id row x come out as x, a, b.
      allAttributes.sort((o1, o2) -> {
        int weightDif = (o1.id ? 0 : 1) - (o2.id ? 0 : 1);
        if (weightDif != 0) return weightDif;
        return Comparing.compare(o1.name, o2.name);
      });
      return ArrayUtil.toObjectArray(allAttributes);
    }

    @Nullable
    @Override
    public SimpleColoredText getItemType(@Nullable Object element) {
      if (element instanceof AttributeInfo) {
        @NlsSafe String type = ((AttributeInfo<Attribute>)element).type;
        // A null or empty type shows no type column; otherwise the text is padded with a space on
        // each side and drawn gray italic.
        if (StringUtil.isNotEmpty(type)) {
          return new SimpleColoredText(" " + type + " ", SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES);
        }
      }
      return null;
    }

    @Override
    @Nullable
    public Icon getItemIcon(@Nullable Object element, @NotNull DiagramState presentation) {
      if (element instanceof NodeInfo) {
        // Node icons come from the unit's support for the node's entity; attribute rows use the
        // icon prepared in getNodeItems, which may be layered.
        return ((NodeInfo<Unit, Entity, Attribute>)element).myUnitInfo.mySupport.getEntityIcon(((NodeInfo<Unit, Entity, Attribute>)element).entity);
      } else if (element instanceof AttributeInfo) {
        return ((AttributeInfo<Attribute>)element).icon;
      }
      return super.getItemIcon(element, presentation);
    }

    @Nullable
    @Override
    @Nls
    public String getNodeTooltip(Object o) {
      // Tooltip for a valid entity is its type name followed by the quoted name from getName;
      // attribute rows show their type text.
      if (o instanceof NodeInfo && isElementValid(((NodeInfo<Unit, Entity, Attribute>)o).entity)) {
        return ElementPresentationManager.getTypeNameForObject(((NodeInfo<Unit, Entity, Attribute>)o).entity)
               + " '" + PersistenceDiagramProvider.this.getName((NodeInfo<Unit, Entity, Attribute>)o) + '\'';
      } else if (o instanceof AttributeInfo) {
        return ((AttributeInfo<Attribute>)o).type;
      }
      return null;
    }

  };

  /**
   * Falls back to the element name when the presentable name is null or empty.
   */
  @NlsSafe
  public String getName(NodeInfo<Unit, Entity, Attribute> o) {
    String name = PersistentObjectNameProvider.getPresentableName(o.entity);
    return StringUtil.isNotEmpty(name) ? name : ElementPresentationManager.getElementName(o.entity);
  }


  /**
   * Edge colours follow EdgeType; the cast relies on this model producing only EdgeInfo edges.
   */
  private final DiagramColorManager myColorManager = new DiagramColorManagerBase() {
    @Override
    @NotNull
    public Color getEdgeColor(@NotNull DiagramBuilder builder, @NotNull DiagramEdge edge) {
      return ((EdgeInfo<Unit, Entity, Attribute>)edge).type.getColor();
    }

    @Override
    @NotNull
    public Color getNodeHeaderBackground(@NotNull DiagramBuilder builder, @NotNull DiagramNode node, Object element) {
      // Placeholder nodes with no entity get a red header so unresolved targets stand out.
      if (node instanceof NodeInfo && ((NodeInfo<Unit, Entity, Attribute>)node).entity == null) {
        return JBColor.RED;
      } else {
        return super.getNodeHeaderBackground(builder, node, element);
      }
    }
  };
  /**
   * Nodes are identified by their uniqueId and units by the subclass's qualified name; any other
   * element yields an empty string.
   */
  private final DiagramVfsResolver myVfsResolver = new DiagramVfsResolver<Object>() {
    @Override
    public String getQualifiedName(@Nullable Object element) {
      if (element instanceof NodeInfo) {
        return ((NodeInfo<Unit, Entity, Attribute>)element).uniqueId;
      } else if (element instanceof UnitInfo) {
        return getUnitQualifiedName((UnitInfo<Unit, Entity, Attribute>)element);
      }
      return "";
    }

    @Nullable
    @Override
    public Object resolveElementByFQN(@NotNull String fqn, @NotNull Project project) {
      // Only units can be resolved back from a name; node ids are never resolved, so a lookup that
      // is not a unit returns null.
      UnitInfo<Unit, Entity, Attribute> unit = resolveUnitInfoByFQN(fqn, project);
      if (unit != null) return unit;
      return null;
    }
  };


  /**
   * No dependency relationships are computed here; every edge comes from MyDataModel.
   */
  private final DiagramRelationshipManager myRelationshipManager = new DiagramRelationshipManager<Object>() {
    @Override
    public DiagramRelationshipInfo getDependencyInfo(Object e1, Object e2, DiagramCategory category) {
      return null;
    }

    @Override
    public DiagramCategory @NotNull [] getContentCategories() {
      return PersistenceDiagramProvider.this.myDiagramCategories;
    }
  };

  /**
   * Data requests are answered by a provider that the unit's support builds around the current
   * builder; the cast assumes the builder's model is MyDataModel.
   */
  private final DiagramExtras<Object> myExtras = new DiagramExtras<Object>() {
    @Nullable
    @Override
    public Object getData(@NotNull String dataId, List<DiagramNode<Object>> nodes, DiagramBuilder builder) {
      PersistenceDiagramSupport<Unit, Entity, Attribute> support = ((MyDataModel)builder.getDataModel()).myUnitInfo.mySupport;
      return support.createDataProvider(new MyDiagram(builder)).getData(dataId);
    }

    @Override
    public EditEdgeHandler<Object> getEditEdgeHandler() {
      return new EditEdgeHandler<Object>() {
        @Override
        public boolean doEdit(DiagramEdge<Object> edge, DiagramPresentationModel presentationModel) {
          // Only edges created by this model can be edited; others report that nothing was done.
          if (!(edge instanceof EdgeInfo)) return false;
          //noinspection unchecked
          EdgeInfo<Unit, Entity, Attribute> info = (EdgeInfo<Unit, Entity, Attribute>)edge;
          // The support is taken from the edge's source node, which refreshDataModel always sets
          // to a NodeInfo.
          PersistenceDiagramSupport<Unit, Entity, Attribute> support = ((NodeInfo<Unit, Entity, Attribute>)info.getSource()).myUnitInfo.mySupport;
          return support.processEditEdge(new MyDiagram(presentationModel.getDiagramBuilder()));
        }
      };
    }

    @Nullable
    @Override
    public String suggestDiagramFileName(Object element) {
      // The suggested file name is the element's title, so it is null whenever getElementTitle
      // returns null.
      return myElementManager.getElementTitle(element);
    }
  };

  /**
   * Field initialisers have already run, so the element manager exists when it is linked back to
   * this provider.
   */
  public PersistenceDiagramProvider() {
    myElementManager.setUmlProvider(this);
  }

  private class MyDataModel extends DiagramDataModel<Object> {

    /**
     * Stands in as the object name when no name is given and as the id part for a node with no
     * entity.
     */
    @NlsSafe
    static final String NULL = "null";
    private final UnitInfo<Unit, Entity, Attribute> myUnitInfo;
    /**
     * Keyed by uniqueId; createPersistentObjectVertex looks nodes up here so each id maps to
     * exactly one node.
     */
    private final Map<String,NodeInfo<Unit, Entity, Attribute>> myNodes = new HashMap<>();
    @SuppressWarnings("unchecked")
    private final Collection<DiagramEdge<Object>> myEdges = (Collection)new HashSet();
    private final DiagramPresentationModel myPresentationModel;

    /**
     * The unit argument is cast to UnitInfo, so the element passed to createDataModel must be one
     * built for this provider.
     */
    MyDataModel(Project project, Object unit, DiagramPresentationModel presentation, PersistenceDiagramProvider provider) {
      super(project, provider);
      myPresentationModel = presentation;
      myUnitInfo = (UnitInfo<Unit, Entity, Attribute>)unit;
    }

    @NotNull
    @Override
    public PersistenceDiagramProvider<Unit, Entity, Attribute> getProvider() {
      PersistenceDiagramProvider provider = (PersistenceDiagramProvider)super.getProvider();
      //noinspection unchecked
      return provider;
    }

    @NotNull
    @Override
    public Collection<NodeInfo<Unit, Entity, Attribute>> getNodes() {
      return myNodes.values();
    }


    @NotNull
    @Override
    public Collection<DiagramEdge<Object>> getEdges() {
      return myEdges;
    }

    @NotNull
    @Override
    public String getNodeName(@NotNull DiagramNode<Object> node) {
      // Node names come from the tooltip, which for NodeInfo is the full objectName; a null
      // tooltip becomes an empty string.
      return StringUtil.notNullize(node.getTooltip());
    }

    @Override
    @Nullable
    public DiagramEdge<Object> createEdge(@NotNull DiagramNode<Object> from, @NotNull DiagramNode<Object> to) {
      //noinspection unchecked
      DiagramBuilder builder = (DiagramBuilder)myPresentationModel.getGraphBuilder();
      // The support changes the underlying model to create the relation, inside runWithUndo so the
      // prior diagram state is reported; no edge object is returned or added here.
      runWithUndo(builder, () -> {
        myUnitInfo.mySupport.processCreateEdge(new MyDiagram(builder),
                                               ((NodeInfo<Unit, Entity, Attribute>)from).entity,
                                               ((NodeInfo<Unit, Entity, Attribute>)to).entity);
      });
      return null;
    }

    @Override
    public DiagramNode<Object> addElement(Object psiElement) {
      // Adding arbitrary elements is not supported; the node set comes only from refreshDataModel.
      return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refreshDataModel() {
      // Enabling the embeddables or superclasses category shows those types as separate nodes;
      // disabling one folds its attributes into the owning entity's node.
      final DiagramCategory[] categories = Objects.requireNonNull(getBuilder().getDataModel().getNodeContentManager()).getEnabledCategories();
      boolean mergeEmbeddedAttributes = !ArrayUtil.contains(myDiagramCategories[1], categories);
      boolean mergeInheritedAttributes = !ArrayUtil.contains(myDiagramCategories[2], categories);
      // The model is rebuilt from scratch on every refresh.
      myNodes.clear();
      myEdges.clear();
      // Targets already merged into the current entity's node; cleared after each entity, it stops
      // an embeddable or superclass from being expanded twice for one node and stops endless
      // recursion through embeddables that contain each other.
      final Set<Object> visited = new HashSet<>();
      final PersistenceDiagramSupport<Unit, Entity, Attribute> support = myUnitInfo.mySupport;
      try {
        // Start and finish bracket the whole walk; finishing runs in the finally block even when
        // processing throws.
        support.startDataModelUpdate(myUnitInfo.myUnit);
        // Keys are (owning entity, attribute); after an edge is added, the inverse attribute on
        // the target is marked too, so a two-sided relation between A.b and B.a yields one edge
        // when A is processed and is skipped when B's attribute a comes up.
        final Set<Pair<Entity, Attribute>> processedRelations = new HashSet<>();
        // Holds the node of the entity currently being walked; relations found on merged
        // embeddables and superclasses are attached to this node rather than to the merged type.
        final Ref<NodeInfo<Unit, Entity, Attribute>> sourceNodeRef = new Ref<>();
        final PairProcessor<Attribute, String> relationProcessor = (attribute, s) -> {
          if (!processedRelations.add(Pair.create(sourceNodeRef.get().entity, attribute))) return true;

          Entity target = support.getAttributeTarget(attribute);
          // Attributes without a target entity produce no edge; the target node is created on
          // first reference or reused by id.
          if (target != null) {
            NodeInfo<Unit, Entity, Attribute> targetNode = createPersistentObjectVertex(target, s, support);
            Attribute oppositeAttr = support.getInverseSideAttribute(attribute);
            addEdge(new EdgeInfo<>(EdgeType.RELATION, sourceNodeRef.get(), targetNode, attribute, oppositeAttr));
            if (oppositeAttr != null) processedRelations.add(Pair.create(target, oppositeAttr));
          }
          return true;
        };
        // In merge mode the superclass is recorded on the current node and its relations collected
        // once, returning true to go on; otherwise, or when the target is null, a node and
        // inheritance edge are added and false is returned, which by the PairProcessor convention
        // ends processing after that superclass.
        final PairProcessor<Entity, String> superProcessor = (target, s) -> {
          if (mergeInheritedAttributes && target != null) {
            //noinspection unchecked
            sourceNodeRef.get().addEmbeddedInfo(EdgeType.INHERITANCE, (Entity)target);
            if (visited.add(target)) {
              support.processRelated(target, relationProcessor);
            }
          }
          else {
            NodeInfo<Unit, Entity, Attribute> targetNode = createPersistentObjectVertex((Entity)target, s, support);
            addEdge(new EdgeInfo<>(EdgeType.INHERITANCE, sourceNodeRef.get(), targetNode, null, null));
            return false;
          }
          return true;
        };

        // An anonymous class rather than a lambda so it can pass itself to processEmbedded and
        // follow embeddables nested inside embeddables.
        final PairProcessor<Attribute, String> embeddableProcessor =
          new PairProcessor<>() {
            @Override
            public boolean process(Attribute attribute, String s) {
              Entity target = support.getAttributeTarget(attribute);
              // An embedded attribute that is also an id gets EMBEDDING_ID, which later marks all
              // its rows as ids.
              EdgeType type = support.isIdAttribute(attribute) ? EdgeType.EMBEDDING_ID : EdgeType.EMBEDDING;
              if (mergeEmbeddedAttributes && target != null) {
                //noinspection unchecked
                sourceNodeRef.get().addEmbeddedInfo(type, target);
                if (visited.add(target)) {
                  support.processEmbedded(target, this);
                  support.processRelated(target, relationProcessor);
                }
              }
              else {
                // When not merging, or when the target is null, the embeddable becomes its own
                // node with an edge anchored at the owning attribute.
                NodeInfo<Unit, Entity, Attribute> targetNode = createPersistentObjectVertex(target, s, support);
                addEdge(new EdgeInfo<>(type, sourceNodeRef.get(), targetNode, attribute, null));
              }
              return true;
            }
          };

        //noinspection unchecked
        support.processEntities((entity, s) -> {
          //noinspection unchecked
          Entity ent = (Entity)entity;
          if (mergeInheritedAttributes && ent instanceof PersistentSuperclass) {
          }
          // Order matters: the node must exist before relations, embeddables and superclasses are
          // attached to it, and visited is cleared only after all three walks of this entity
          // finish.
          sourceNodeRef.set(createPersistentObjectVertex(ent, s, support));
          support.processRelated(entity, relationProcessor);
          support.processEmbedded(entity, embeddableProcessor);
          support.processSuper(entity, superProcessor);
          visited.clear();
          // Each flag passed is true for a kind shown as separate nodes, the inverse of the merge
          // flags.
          return true;
        }, !mergeInheritedAttributes, !mergeEmbeddedAttributes);

      }
      finally {
        support.finishDataModelUpdate();
      }
    }


    /**
     * Returns the node for the given entity, creating it once; the id joins the short name and the
     * support's id, so "a.b.Order" with support id "7" gives "Order#7", an empty name gives
     * "null", and a null entity gives "Order#null".
     */
    private NodeInfo<Unit, Entity, Attribute> createPersistentObjectVertex(@Nullable Entity object,
                                                                              @NlsSafe String defaultName,
                                                                              PersistenceDiagramSupport<Unit, Entity, Attribute> support) {
      String objectName = StringUtil.isEmpty(defaultName) ? NULL : defaultName;
      String shortName = PsiNameHelper.getShortClassName(objectName);

      String uniqueId = shortName + '#' + (object == null ? NULL : support.getUniqueId(object));
      NodeInfo<Unit, Entity, Attribute> existing = myNodes.get(uniqueId);
      if (existing != null) return existing;

      NodeInfo<Unit, Entity, Attribute> info = new NodeInfo<>(getProvider(), myUnitInfo, object, objectName, uniqueId);
      // Only reached after the lookup above missed, so the duplicate check in addNode does not
      // fire from here.
      addNode(info);
      return info;
    }

    private void addEdge(EdgeInfo<Unit, Entity, Attribute> edge) {
      //noinspection unchecked
      myEdges.add(edge);
    }

    private void addNode(NodeInfo<Unit, Entity, Attribute> po) {
      // put returns the previous value for the key, so a non-null result means two nodes tried to
      // claim the same uniqueId.
      boolean replaced = myNodes.put(po.uniqueId, po) != null;
      if (replaced) {
        throw new AssertionError("duplicate node: " + po.uniqueId);
      }
    }

    @Override
    @NotNull
    public ModificationTracker getModificationTracker() {
      // The support's tracker for this unit decides when the model counts as changed.
      return myUnitInfo.mySupport.getModificationTracker(myUnitInfo.myUnit);
    }

    @Override
    public void dispose() {
    }
  }

  /**
   * entity is null for placeholder nodes made when a target or superclass could not be found.
   */
  private static class NodeInfo<Unit, Entity, Attribute> extends DiagramNodeBase<Object> {
    final Entity entity;
    @Nls
    final String objectName;
    final String uniqueId;
    final UnitInfo<Unit, Entity, Attribute> myUnitInfo;
    /**
     * Created lazily by addEmbeddedInfo; it stays null when nothing was merged into the node.
     */
    Collection<Pair<EdgeType, Entity>> embeddedEdges;

    NodeInfo(PersistenceDiagramProvider provider, UnitInfo<Unit, Entity, Attribute> unitInfo, Entity entity, @Nls String objectName, String uniqueId) {
      super(provider);
      myUnitInfo = unitInfo;
      assert objectName != null;
      this.entity = entity;
      this.objectName = objectName;
      this.uniqueId = uniqueId;
    }

    public void addEmbeddedInfo(EdgeType type, Entity target) {
      if (target == null) return;
      // A LinkedHashSet keeps discovery order for the merged attribute rows and drops repeated
      // (type, target) pairs.
      if (embeddedEdges == null) embeddedEdges = new LinkedHashSet<>();
      embeddedEdges.add(Pair.create(type, target));
    }

    @Override
    @Nullable
    public String getTooltip() {
      return objectName;
    }

    @Override
    @Nullable
    public Icon getIcon() {
      return entity == null ? null : myUnitInfo.mySupport.getEntityIcon(entity);
    }

    @Override
    @NotNull
    public Object getIdentifyingElement() {
      // The node itself serves as its identifying element.
      return this;
    }
  }



  /**
   * EMBEDDING_ID is drawn like EMBEDDING; it differs only in marking the merged attribute rows as
   * ids.
   */
  enum EdgeType {
    RELATION, INHERITANCE, EMBEDDING, EMBEDDING_ID;

    Color getColor() {
      switch (this) {
        case EMBEDDING_ID:
        case EMBEDDING: return JBColor.GREEN.darker();
        case INHERITANCE: return JBColor.RED.darker();
        case RELATION: return JBColor.BLUE.darker();
      }
      // Every constant returns above; this line is needed because the compiler cannot prove the
      // switch covers all cases.
      throw new AssertionError(this);
    }
  }

  /**
   * source and target are the attributes at each end and act as edge anchors: relations can have
   * both, embeddings only the source, inheritance neither.
   */
  private static class EdgeInfo<Unit, Entity, Attribute> extends DiagramEdgeBase<Object> {

    final EdgeType type;
    final Attribute source;
    final Attribute target;

    EdgeInfo(EdgeType type, NodeInfo<Unit, Entity, Attribute> sourceNode, NodeInfo<Unit, Entity, Attribute> targetNode, Attribute source, Attribute target) {
      // The arrow shapes and labels are computed once here from the edge type and attributes, not
      // on each repaint.
      super(sourceNode, targetNode,
            getRelationshipInfo (type, source, target, sourceNode.myUnitInfo));
      this.type = type;
      this.source = source;
      this.target = target;
    }

    @Override
    public Object getSourceAnchor() {
      return source;
    }

    @Override
    public Object getTargetAnchor() {
      return target;
    }

    @Override
    public Color getAnchorColor() {
      return type.getColor();
    }

    @Override
    public String getName() {
      // The name is the HTML tip, or an empty string when an end attribute is no longer valid.
      return StringUtil.notNullize(getEdgeTip());
    }

    @Nullable
    private String getEdgeTip() {
      // A null attribute is allowed and skipped; only a non-null invalid one suppresses the tip.
      if ((source != null && !isElementValid(source)) || (target != null && !isElementValid(target))) {
        return null;
      }
      PersistenceDiagramSupport<Unit, Entity, Attribute> support = ((NodeInfo<Unit, Entity, Attribute>)getSource()).myUnitInfo.mySupport;
      NodeInfo<Unit, Entity, Attribute> sourceNode = (NodeInfo<Unit, Entity, Attribute>)getSource();
      NodeInfo<Unit, Entity, Attribute> targetNode = (NodeInfo<Unit, Entity, Attribute>)getTarget();
      assert sourceNode != null && targetNode != null;
      String sourceClass = PsiNameHelper.getShortClassName(sourceNode.objectName);
      String targetClass = PsiNameHelper.getShortClassName(targetNode.objectName);
      @NonNls StringBuilder sb = new StringBuilder();
      sb.append("<html><body>");
      // Inheritance gives for example "Manager <b>extends</b> Person"; embedding gives the
      // attribute type in bold, then the embeddable's short name, then owner.attribute such as
      // "Person.home".
      switch (type) {
        case EMBEDDING_ID:
        case EMBEDDING:
          sb
            .append("<b>")
            .append(support.getAttributeTypeName(source))
            .append("</b> ")
            .append(targetClass)
            .append(" ")
            .append(sourceClass)
            .append(".")
            .append(support.getAttributeName(source));
          break;
        case INHERITANCE: sb.append(sourceClass).append(" <b>extends</b> ").append(targetClass); break;
        case RELATION:
          sb
            .append("<b>")
            .append(support.getAttributeTypeName(source))
            .append("</b><br>");
          sb.append("<table>");
          appendRelationAttributeTipText(sb, sourceClass, source, support);
          appendRelationAttributeTipText(sb, targetClass, target, support);
          sb.append("</table>");
      }
      sb.append("</body></html>");
      return sb.toString();
    }

    /**
     * Adds one table row per relation end; a null attribute yields a row holding only the class
     * name, and an unnamed one leaves the type cell empty.
     */
    private void appendRelationAttributeTipText(@NonNls StringBuilder sb, String sourceClass, Attribute sourceAttribute, PersistenceDiagramSupport<Unit, Entity, Attribute> support) {
      sb.
        append("<tr><td>").append(sourceClass);
      if (sourceAttribute != null) {
        String sourceName = support.getAttributeName(sourceAttribute);
        if (!StringUtil.isEmpty(sourceName)) {
          //noinspection unchecked
          PsiType sourceType = support.getAttributePsiType(sourceAttribute);
          sb.
            append(".").append(sourceName);
          sb.append("</td><td align=right>")
            .append(sourceType == null ? "???" : sourceType.getPresentableText())
            .append("</td>")
            .append("</tr>");
        }
        else {
          sb.append("</td><td></td>");
        }
      }
      sb.append("</tr>");
    }
  }

  /**
   * Builds the arrow and label presentation for an edge type: embeddings end in a diamond,
   * inheritance starts with a white delta, and relations get arrowheads and multiplicity labels.
   */
  private static <Unit, Entity, Attribute> DiagramRelationshipInfoAdapter getRelationshipInfo(final EdgeType type, final Attribute source,
                                                                                             final Attribute target, final UnitInfo<Unit, Entity, Attribute> unitInfo) {
    switch (type) {
      case EMBEDDING_ID:
      case EMBEDDING:
        return new DiagramRelationshipInfoAdapter(type.name()) {
          @Override
          public Shape getStartArrow() {
            return NONE;
          }

          @Override
          public Shape getEndArrow() {
            return DIAMOND;
          }
        };
      case INHERITANCE:
        return new DiagramRelationshipInfoAdapter(type.name()) {
          @Override
          public Shape getStartArrow() {
            return WHITE_DELTA;
          }
        };
      case RELATION:
        PersistenceDiagramSupport<Unit, Entity, Attribute> support = unitInfo.mySupport;
        // An end has an arrowhead only when its attribute is non-null, valid and named, so a
        // one-sided relation shows a single arrow.
        final boolean startArrow = isElementValid(source) && StringUtil.isNotEmpty(support.getAttributeName(source));
        final boolean endArrow = isElementValid(target) && StringUtil.isNotEmpty(support.getAttributeName(target));
        final String startLabel = support.getAttributeMultiplicityLabel(source, target, false);
        // Without an inverse attribute, the far-end label is computed from the source attribute
        // with the last argument set to true.
        final String endLabel = target != null
                                ? support.getAttributeMultiplicityLabel(target, source, false)
                                : support.getAttributeMultiplicityLabel(source, target, true);
         return new DiagramRelationshipInfoAdapter(type.name()) {
          @Override
          public Shape getStartArrow() {
            return startArrow ? STANDARD : NONE;
          }

          @Override
          public Shape getEndArrow() {
            return endArrow ? STANDARD : NONE;
          }

          @Override
          public String getFromLabel() {
            return startLabel;
          }

           @Override
           public String getToLabel() {
             return endLabel;
           }
        };
      default:
        throw new AssertionError(type);
    }
  }

  /**
   * One row inside a node; id controls sorting and icon may be a layered overlay made in
   * getNodeItems.
   */
  private static class AttributeInfo<Attribute> {
    Attribute attribute;
    boolean id;
    Icon icon;
    String name;
    @NlsSafe
    String type;
  }

  static boolean isElementValid(Object element) {
    // Null is never valid; elements that are not CommonModelElement count as valid, others answer
    // through isValid.
    return element != null && (!(element instanceof CommonModelElement) || ((CommonModelElement)element).isValid());
  }

  /**
   * Pairs a unit with the support that knows how to read it; it is the element a diagram is opened
   * on.
   */
  protected static class UnitInfo<Unit, Entity, Attribute> {
    public final PersistenceDiagramSupport<Unit, Entity, Attribute> mySupport;
    public final Unit myUnit;

    public UnitInfo(PersistenceDiagramSupport<Unit, Entity, Attribute> diagramSupport, Unit unit) {
      mySupport = diagramSupport;
      myUnit = unit;
    }
  }

  /**
   * Gives support code a view of the diagram through the builder, reading the unit from the
   * builder's MyDataModel.
   */
  private class MyDiagram implements PersistenceDiagram<Unit, Entity, Attribute> {
    private final DiagramBuilder myBuilder;

    MyDiagram(DiagramBuilder builder) {
      this.myBuilder = builder;
    }

    @NotNull
    @Override
    public Project getProject() {
      return myBuilder.getProject();
    }

    @NotNull
    @Override
    public Unit getUnit() {
      return ((MyDataModel)myBuilder.getDataModel()).myUnitInfo.myUnit;
    }

    @Nullable
    @Override
    public Entity getSelectedEntity() {
      // Uses the inner walk, so it sees the node selection even while an attribute row is being
      // edited; the processor stops at the first node, giving its entity or null when none is
      // selected.
      Ref<Entity> ref = new Ref<>();
      processSelectedNodesInner((entity, s) -> {
        ref.set(entity);
        return false;
      });
      return ref.get();
    }

    @Nullable
    @Override
    public Attribute getSelectedAttribute() {
      final Ref<Attribute> ref = new Ref<>();
      processSelectedEdges((entity, attribute) -> {
        ref.set(attribute);
        return false;
      });
      return ref.get();
    }

    @Override
    public boolean processSelectedNodes(PairProcessor<Entity, String> processor) {
      // While the node editor is on an attribute row, no nodes are reported and the call returns
      // true.
      Object value = DiagramNodeEditorManager.getInstance().getCurrentValue();
      if (value instanceof AttributeInfo) {
        return true;
      }
      return processSelectedNodesInner(processor);
    }

    private boolean processSelectedNodesInner(PairProcessor<Entity, String> processor) {
      // Selected graph items that are not NodeInfo are skipped; a false from the processor stops
      // the walk and is returned.
      for (Node n : GraphSelectionService.getInstance().getSelectedNodes(myBuilder.getGraph())) {
        Object o = myBuilder.getNodeObject(n);
        if (!(o instanceof NodeInfo)) continue;
        //noinspection unchecked
        NodeInfo<Unit, Entity, Attribute> info = (NodeInfo<Unit, Entity, Attribute>)o;
        if (!processor.process(info.entity, info.objectName)) return false;
      }
      return true;
    }

    @Override
    public boolean processSelectedEdges(PairProcessor<Entity, Attribute> processor) {
      Object value = DiagramNodeEditorManager.getInstance().getCurrentValue();
      // While an attribute row is being edited, only that attribute is reported, paired with the
      // first selected entity, and the processor's answer is returned directly.
      if (value instanceof AttributeInfo) {
        Object id = ((AttributeInfo<?>)value).attribute;
        //noinspection unchecked
        ((CommonModelElement)id).getIdentifyingPsiElement();
        return processor.process(getSelectedEntity(), (Attribute)((AttributeInfo<?>)value).attribute);
      }
      // Otherwise each selected EdgeInfo is reported as its source node's entity and source
      // attribute, stopping when the processor returns false.
      for (Edge e : GraphSelectionService.getInstance().getSelectedEdges(myBuilder.getGraph())) {
        Object o = myBuilder.getEdgeObject(e);
        if (!(o instanceof EdgeInfo)) continue;
        //noinspection unchecked
        EdgeInfo<Unit, Entity, Attribute> info = (EdgeInfo<Unit, Entity, Attribute>)o;
        if (!processor.process(((NodeInfo<Unit, Entity, Attribute>)info.getSource()).entity, info.source)) return false;
      }
      return true;
    }

    @Override
    public void selectEntity(Entity entity) {
      final Collection<NodeInfo<Unit, Entity, Attribute>> nodes = ((MyDataModel)myBuilder.getDataModel()).getNodes();
      for (NodeInfo<Unit, Entity, Attribute> node : nodes) {
        // Matches by identity and selects only the first matching node; if none matches, the
        // selection is left unchanged.
        if (node.entity == entity) {
          myBuilder.setSelected(node, true);
          return;
        }
      }
    }
  }
}
