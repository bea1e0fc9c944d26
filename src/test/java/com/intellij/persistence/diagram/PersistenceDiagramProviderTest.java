/*
 * Checks the data model that PersistenceDiagramProvider builds over a PersistenceDiagramSupport
 * working on plain strings for the unit "shop". Support answers from three static maps and logs
 * the start and finish of each update. It reports embeddables and superclasses only when
 * `processEntities` asks for them. The test builds and refreshes the model and checks that Address
 * and Base get no nodes of their own: their attributes join Order's items. It also checks that the
 * two-sided Order/Customer relation is drawn as a single edge.
 */
package com.intellij.persistence.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramElementManager;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.diagram.DiagramRelationshipInfo;
import com.intellij.diagram.DiagramRelationshipInfoAdapter;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.PsiType;
import com.intellij.util.PairProcessor;
import org.junit.jupiter.api.Test;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Unit "shop": Order (id, customer to Customer, embedded address, superclass Base) and Customer (orders back to Order),
 * attributes named "Entity.attribute".
 */
class PersistenceDiagramProviderTest {
  /**
   * Maps each entity to its attribute ids in the form "Entity.attribute". The attribute,
   * related-entity and name lookups all read from it.
   */
  static final Map<String, List<String>> ATTRIBUTES = Map.of(
    "Order", List.of("Order.id", "Order.customer", "Order.address"), "Customer", List.of("Customer.orders"),
    "Address", List.of("Address.street"), "Base", List.of("Base.version"));
  /**
   * Maps an attribute to the short name of its target entity, for relations and for the embedded
   * address.
   */
  static final Map<String, String> TARGETS = Map.of(
    "Order.customer", "Customer", "Customer.orders", "Order", "Order.address", "Address");
  /**
   * Each side of the Order/Customer relation points to the other. `processRelated` reports only
   * attributes found here, so Order.address counts as embedded, not related.
   */
  static final Map<String, String> INVERSE = Map.of("Order.customer", "Customer.orders", "Customer.orders", "Order.customer");

  static class Support implements PersistenceDiagramSupport<String, String, String> {
    /**
     * Records the update bracket in call order.
     */
    final List<String> calls = new ArrayList<>();

    @Override public void startDataModelUpdate(String unit) { calls.add("start " + unit); }
    @Override public void finishDataModelUpdate() { calls.add("finish"); }
    @Override public ModificationTracker getModificationTracker(String unit) { return ModificationTracker.NEVER_CHANGED; }

    @Override
    public void processEntities(PairProcessor<? super String, String> processor, boolean superclasses, boolean embeddables) {
      processor.process("Order", "app.Order");
      processor.process("Customer", "app.Customer");
      if (embeddables) processor.process("Address", "app.Address");
      if (superclasses) processor.process("Base", "app.Base");
    }

    @Override public void processAttributes(String entity, PairProcessor<? super String, String> processor) {
      for (String attribute : ATTRIBUTES.get(entity)) processor.process(attribute, attribute);
    }
    @Override public void processRelated(String entity, PairProcessor<? super String, String> processor) {
      for (String attribute : ATTRIBUTES.get(entity)) {
        // The target comes back as a qualified name, so Order.customer gives "app.Customer".
        if (INVERSE.containsKey(attribute)) processor.process(attribute, "app." + TARGETS.get(attribute));
      }
    }
    @Override public void processEmbedded(String entity, PairProcessor<? super String, String> processor) {
      // Only Order embeds anything: its address attribute, of type app.Address.
      if (entity.equals("Order")) processor.process("Order.address", "app.Address");
    }
    @Override public void processSuper(String entity, PairProcessor<? super String, String> processor) {
      // Order is the only entity with a superclass, Base.
      if (entity.equals("Order")) processor.process("Base", "app.Base");
    }
    @Override public String getAttributeTarget(String attribute) { return TARGETS.get(attribute); }
    @Override public String getInverseSideAttribute(String attribute) { return INVERSE.get(attribute); }
    @Override public boolean isIdAttribute(String attribute) { return attribute.endsWith(".id"); }
    /**
     * Drops everything up to the first dot, so "Order.customer" gives "customer".
     */
    @Override public String getAttributeName(String attribute) { return attribute.substring(attribute.indexOf('.') + 1); }
    @Override public String getAttributeTypeName(String attribute) { return attribute.equals("Order.customer") ? "Many To One" : "One To Many"; }
    /**
     * Only id attributes have a type: Order.id is long. Every other attribute gives null, which
     * shows as "???" in the tooltips below.
     */
    @Override public PsiType getAttributePsiType(String attribute) { return attribute.endsWith(".id") ? PsiType.LONG : null; }
    @Override public Icon getAttributeIcon(String attribute, boolean isId) { return null; }
    @Override public String getAttributeMultiplicityLabel(String attribute, String opposite, boolean inverse) {
      // Order.customer is labelled "*" and every other attribute "1", which gives the "*" to "1"
      // labels on the Order edge.
      return attribute.equals("Order.customer") ? "*" : "1";
    }
    @Override public Icon getEntityIcon(String entity) { return null; }
    @Override public String getUniqueId(String entity) { return entity; }
    @Override public DataProvider createDataProvider(PersistenceDiagram<String, String, String> diagram) { return dataId -> null; }
    @Override public boolean processEditEdge(PersistenceDiagram<String, String, String> diagram) { return false; }
    @Override public void processCreateEdge(PersistenceDiagram<String, String, String> diagram, String source, String target) { }
  }

  /**
   * The unit string serves as both the qualified and the display name. Lookups by data context or
   * by qualified name return null.
   */
  static class Provider extends PersistenceDiagramProvider<String, String, String> {
    @Override public String getID() { return "ER"; }
    @Override protected Object findInDataContext(DataContext dataContext) { return null; }
    @Override protected UnitInfo<String, String, String> resolveUnitInfoByFQN(String fqn, Project project) { return null; }
    @Override protected String getUnitQualifiedName(UnitInfo<String, String, String> unitInfo) { return unitInfo.myUnit; }
    @Override protected String getUnitDisplayName(UnitInfo<String, String, String> unitInfo, ElementDescriptionLocation location) {
      return unitInfo.myUnit;
    }
  }

  @Test
  void withTheirCategoriesOffEmbeddablesAndSuperclassesMergeIntoTheEntityAndARelationIsDrawnOnce() {
    Support support = new Support();
    Provider provider = new Provider();
    // UnitInfo ties the support to the unit "shop". The third argument is null.
    DiagramDataModel<Object> model = provider.createDataModel(new Project() {}, new PersistenceDiagramProvider.UnitInfo<>(support, "shop"),
                                                              null, new DiagramPresentationModel() {});
    // The model is given a builder that hands back the model itself before it is refreshed.
    model.setBuilder(new DiagramBuilder() {
      @Override public DiagramDataModel<?> getDataModel() { return model; }
    });
    model.refreshDataModel();
    // A single refresh brackets its work with exactly one start for "shop" and one finish.
    assertEquals(List.of("start shop", "finish"), support.calls);

    List<String> nodes = new ArrayList<>();
    for (DiagramNode<Object> node : model.getNodes()) nodes.add(model.getNodeName(node));
    // Node names are the qualified "app." names. They are sorted here so the check doesn't depend
    // on the model's node order.
    nodes.sort(null);
    assertEquals(List.of("app.Customer", "app.Order"), nodes);

    DiagramEdge<Object> edge = model.getEdges().iterator().next();
    // Order.customer and Customer.orders are each other's inverse, yet they produce only one edge,
    // and it starts at Order.
    assertEquals(1, model.getEdges().size());
    assertEquals("app.Order", model.getNodeName(edge.getSource()));
    DiagramRelationshipInfoAdapter relationship = (DiagramRelationshipInfoAdapter)edge.getRelationship();
    // The from label "*" comes from the multiplicity of Order.customer, and the to label is "1".
    assertEquals("*", relationship.getFromLabel());
    assertEquals("1", relationship.getToLabel());
    assertSame(DiagramRelationshipInfo.STANDARD, relationship.getEndArrow());

    DiagramElementManager<Object> elements = provider.getElementManager();
    List<String> items = new ArrayList<>();
    for (Object item : elements.getNodeItems(edge.getSource())) {
      items.add(elements.getItemName(item, null) + ":" + elements.getNodeTooltip(item));
    }
    // Order's items: the id comes first with its type as tooltip, then Order's own attributes in
    // name order, then the merged street from Address and version from Base. Their null types show
    // as "???".
    assertEquals(List.of("id:long", "address:???", "customer:???", "street:???", "version:???"), items);
    // For a node, the item name is the short entity name "Order", while the node name is the
    // qualified "app.Order".
    assertEquals("Order", elements.getItemName(edge.getSource(), null).toString());
  }
}
