/*
 * Tests EntityMappingsImpl as its own model helper and EntityListenerImpl's callback and binding
 * lookups. mappings builds an EntityMappingsImpl whose unit metadata leads through unit defaults
 * to a given set of default listeners. getEntityListeners gathers the default listeners, the
 * entities' listeners and the mapped superclasses' listeners, and keeps one listener per class.
 * processEntityListenerMethods resolves each lifecycle callback's method name on the listener
 * class. processEntityListenerBindings binds a listener to its parent entity, or to every entity
 * when it sits under unit defaults.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.javaee.model.common.persistence.mapping.EntityListenerBinding;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethodType;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.model.xml.persistence.mapping.Embeddable;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityListener;
import com.intellij.javaee.model.xml.persistence.mapping.EntityListeners;
import com.intellij.javaee.model.xml.persistence.mapping.LifecycleCallback;
import com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitDefaults;
import com.intellij.javaee.model.xml.persistence.mapping.PersistenceUnitMetadata;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class XmlMappingsTest {
  static <T> GenericAttributeValue<T> value(T value) {
    return () -> value;
  }

  static PsiClass psiClass(String name, String... methodNames) {
    // Maps method names to stub methods, so a class answers findMethodsByName only for the names
    // given here.
    Map<String, PsiMethod> methods = new java.util.HashMap<>();
    for (String methodName : methodNames) {
      methods.put(methodName, new PsiMethod() {
        @Override public String getName() { return methodName; }
      });
    }
    return new PsiClass() {
      @Override public String getName() { return name; }
      // The qualified name always has the "app." prefix, for example "app.Order".
      @Override public String getQualifiedName() { return "app." + name; }
      @Override public PsiMethod[] findMethodsByName(String methodName, boolean checkBases) {
        PsiMethod method = methods.get(methodName);
        // Returns one method or an empty array, whatever checkBases is.
        return method == null ? new PsiMethod[0] : new PsiMethod[]{method};
      }
    };
  }

  static EntityListeners listeners(EntityListener... listeners) {
    return () -> List.of(listeners);
  }

  /** A listener of the class, under the parent element, with callbacks named by type (PostLoad, PrePersist, ...). */
  static EntityListenerImpl listener(PsiClass aClass, DomElement parent, Map<String, String> callbacks) {
    return new EntityListenerImpl() {
      // A callback whose method-name attribute is the name mapped for the type, or null when the
      // map has none.
      LifecycleCallback callback(String type) {
        String methodName = callbacks.get(type);
        return () -> value(methodName);
      }
      @Override public DomElement getParent() { return parent; }
      @Override public GenericAttributeValue<PsiClass> getClazz() { return value(aClass); }
      @Override public LifecycleCallback getPostLoad() { return callback("PostLoad"); }
      @Override public LifecycleCallback getPostPersist() { return callback("PostPersist"); }
      @Override public LifecycleCallback getPostRemove() { return callback("PostRemove"); }
      @Override public LifecycleCallback getPostUpdate() { return callback("PostUpdate"); }
      @Override public LifecycleCallback getPrePersist() { return callback("PrePersist"); }
      @Override public LifecycleCallback getPreRemove() { return callback("PreRemove"); }
      @Override public LifecycleCallback getPreUpdate() { return callback("PreUpdate"); }
    };
  }

  static EntityListenerImpl listener(PsiClass aClass) {
    // A listener with no parent and no callbacks.
    return listener(aClass, null, Map.of());
  }

  static EntityMappingsImpl mappings(AccessType access, EntityListeners defaults, List<Entity> entities, List<MappedSuperclass> superclasses) {
    // The chain metadata to unit defaults to listeners lets getEntityListeners reach the default
    // listeners.
    PersistenceUnitDefaults unitDefaults = () -> defaults;
    PersistenceUnitMetadata metadata = () -> unitDefaults;
    return new EntityMappingsImpl() {
      @Override public GenericValue<AccessType> getAccess() { return value(access); }
      @Override public List<Entity> getEntities() { return entities; }
      @Override public List<MappedSuperclass> getMappedSuperclasses() { return superclasses; }
      @Override public List<Embeddable> getEmbeddables() { return List.of(); }
      @Override public PersistenceUnitMetadata getPersistenceUnitMetadata() { return metadata; }
    };
  }

  @Test
  void entityListenersAreGatheredFromDefaultsEntitiesAndSuperclassesOncePerClass() {
    PsiClass audit = psiClass("Audit"), history = psiClass("History"), base = psiClass("Base");
    // Two distinct listener objects of the same class, one default and one on the entity, to test
    // that a class is kept only once.
    EntityListenerImpl defaultAudit = listener(audit), entityAudit = listener(audit);
    Entity order = new Entity() {
      @Override public GenericAttributeValue<PsiClass> getClazz() { return value(psiClass("Order")); }
      // A listener with a null class is also present; because the result holds exactly three
      // listeners for three distinct classes, it is left out.
      @Override public EntityListeners getEntityListeners() { return listeners(entityAudit, listener(history), listener(null)); }
    };
    MappedSuperclass superclass = new MappedSuperclass() {
      @Override public GenericAttributeValue<PsiClass> getClazz() { return value(psiClass("Entity")); }
      @Override public EntityListeners getEntityListeners() { return listeners(listener(base)); }
    };
    EntityMappingsImpl mappings = mappings(AccessType.FIELD, listeners(defaultAudit), List.of(order), List.of(superclass));

    List<EntityListener> result = mappings.getEntityListeners();
    assertEquals(Set.of(audit, history, base), result.stream().map(l -> l.getClazz().getValue()).collect(Collectors.toSet()));
    // Five listeners go in (default Audit, entity Audit, History, the null-class one and Base) and
    // three come out, one per class.
    assertEquals(3, result.size());
    // the listener seen last for a class is the one kept
    assertTrue(result.contains(entityAudit));
    // The mappings object serves as its own model helper.
    assertSame(mappings, mappings.getModelHelper());
    assertEquals(List.of(order), mappings.getPersistentEntities());
    // FIELD maps to FIELD, PROPERTY maps to GETTER, and no access attribute gives null.
    assertEquals(PropertyMemberType.FIELD, mappings.getDeclaredAccess());
    assertEquals(PropertyMemberType.GETTER, mappings(AccessType.PROPERTY, listeners(), List.of(), List.of()).getDeclaredAccess());
    assertNull(mappings(null, listeners(), List.of(), List.of()).getDeclaredAccess());
  }

  @Test
  void listenerMethodsAreFoundPerCallbackInOrderAndStopWhenAsked() {
    PsiClass audit = psiClass("Audit", "loaded", "saving");
    // PreRemove names a method the class lacks, so only PostLoad and PrePersist yield methods.
    EntityListenerImpl listener = listener(audit, null, Map.of("PostLoad", "loaded", "PrePersist", "saving", "PreRemove", "missing"));
    List<EntityListenerMethod> methods = new ArrayList<>();
    // A null class searches the listener's own class, and methods arrive in callback order:
    // POST_LOAD before PRE_PERSIST.
    listener.processEntityListenerMethods(null, method -> methods.add(method));
    assertEquals(List.of(EntityListenerMethodType.POST_LOAD, EntityListenerMethodType.PRE_PERSIST),
                 methods.stream().map(EntityListenerMethod::getType).toList());
    assertEquals("loaded", methods.get(0).getMethod().getName());

    List<EntityListenerMethod> first = new ArrayList<>();
    // The processor returns false after its first add, which stops the walk at one method.
    listener.processEntityListenerMethods(null, method -> first.add(method) && false);
    assertEquals(1, first.size());

    // a class other than the listener's own gives no methods
    List<EntityListenerMethod> other = new ArrayList<>();
    // Asking for another class gives no methods, even though that class has a method "loaded".
    listener.processEntityListenerMethods(psiClass("Other", "loaded"), method -> other.add(method));
    assertTrue(other.isEmpty());
  }

  @Test
  void aListenerIsBoundToItsEntityOrUnderDefaultsToAllEntities() {
    Entity order = new Entity() {
      @Override public GenericAttributeValue<PsiClass> getClazz() { return () -> null; }
      @Override public String toString() { return "order"; }
    };
    Entity orderWithName = new Entity() {
      @Override public GenericAttributeValue<PsiClass> getClazz() {
        return new GenericAttributeValue<>() {
          @Override public PsiClass getValue() { return null; }
          // The class does not resolve, but its string value still names it.
          @Override public String getStringValue() { return "app.Order"; }
        };
      }
    };
    List<EntityListenerBinding> bindings = new ArrayList<>();
    // Under an entity the binding uses the class attribute's string, "app.Order", and targets that
    // entity.
    listener(psiClass("Audit"), orderWithName, Map.of()).processEntityListenerBindings(bindings::add);
    assertEquals(1, bindings.size());
    assertEquals("app.Order", bindings.get(0).getEntityBaseClassName());
    assertSame(orderWithName, bindings.get(0).getTargetObject());

    PersistenceUnitDefaults defaults = () -> null;
    bindings.clear();
    // Under unit defaults the binding applies to every entity: base class "*" and no target
    // object.
    listener(psiClass("Audit"), defaults, Map.of()).processEntityListenerBindings(bindings::add);
    assertEquals("*", bindings.get(0).getEntityBaseClassName());
    assertNull(bindings.get(0).getTargetObject());

    bindings.clear();
    // With the parent taken from the stub entity's own getParent, no binding is reported.
    listener(psiClass("Audit"), order.getParent(), Map.of()).processEntityListenerBindings(bindings::add);
    assertTrue(bindings.isEmpty());
  }
}
