/*
 * Checks ManipulatorsRegistryImpl, which reads manipulator classes per target class from every
 * registered PersistenceManipulatorsProvider and returns one object of the requested interface
 * covering all that apply to an element. `myProviders` registers two Renaming classes and one
 * unrelated manipulator, and `unregister` removes them after each test. Both rename actions write
 * to the shared LOG, so the test can see which actions were asked and run. Only actions whose
 * presentation is enabled take part, and one refusal makes the combined `preInvoke` false.
 */
package com.intellij.persistence;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceManipulatorsProvider;
import com.intellij.persistence.model.manipulators.UserResponse;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ManipulatorsRegistryImplTest {
  static class Entity {
  }

  /**
   * The enabled flag on `presentation` decides whether the combined action uses this action.
   * `answer` is what `preInvoke` returns. Both calls log under `name`.
   */
  static class Action implements PersistenceAction {
    final Presentation presentation = new Presentation("rename");
    final List<String> log;
    final String name;
    boolean answer = true;

    Action(List<String> log, String name) {
      this.log = log;
      this.name = name;
    }

    @Override public Presentation getPresentation() { return presentation; }
    @Override public boolean preInvoke(UserResponse response) { log.add("ask " + name); return answer; }
    @Override public void invokeAction(Collection<PsiElement> modifiedElements) { log.add("run " + name); }
  }

  /**
   * The interface the registry must implement, with `getRenameAction` standing for the actions of
   * every matching manipulator.
   */
  public interface Renaming extends PersistenceManipulator<Entity> {
    PersistenceAction getRenameAction();
  }

  /**
   * Shared by both actions, so entries appear in call order across them. It is cleared after each
   * test.
   */
  static final List<String> LOG = new ArrayList<>();
  static final Action ANNOTATIONS = new Action(LOG, "annotations");
  static final Action XML = new Action(LOG, "xml");

  /**
   * Both Renaming classes take the target Entity as their only constructor argument and return one
   * fixed static action.
   */
  public static class AnnotationRenaming implements Renaming {
    private final Entity myEntity;
    public AnnotationRenaming(Entity entity) { myEntity = entity; }
    @Override public Entity getManipulatorTarget() { return myEntity; }
    @Override public PersistenceAction getRenameAction() { return ANNOTATIONS; }
  }

  public static class XmlRenaming implements Renaming {
    private final Entity myEntity;
    public XmlRenaming(Entity entity) { myEntity = entity; }
    @Override public Entity getManipulatorTarget() { return myEntity; }
    @Override public PersistenceAction getRenameAction() { return XML; }
  }

  /**
   * This class does not implement Renaming and always returns a null target. Its provider is
   * registered for Entity alongside the others.
   */
  public static class OtherManipulator implements PersistenceManipulator<Entity> {
    public OtherManipulator(Entity entity) { }
    @Override public Entity getManipulatorTarget() { return null; }
  }

  /**
   * Each provider maps exactly one target class to one manipulator class.
   */
  static PersistenceManipulatorsProvider provider(Class<?> target, Class<? extends PersistenceManipulator<?>> manipulator) {
    return new PersistenceManipulatorsProvider() {
      @Override public Map<Class<?>, Class<? extends PersistenceManipulator<?>>> getManipulators() { return Map.of(target, manipulator); }
    };
  }

  /**
   * XmlRenaming is registered for Object.class, yet its action is asked for an Entity later, so a
   * provider's target class also matches subclasses.
   */
  final List<PersistenceManipulatorsProvider> myProviders = List.of(provider(Entity.class, AnnotationRenaming.class),
                                                                    provider(Object.class, XmlRenaming.class),
                                                                    provider(Entity.class, OtherManipulator.class));

  @AfterEach
  void unregister() {
    // Removes these providers from the extension list so they can't leak into the next test.
    // `noManipulatorWithoutAProviderForTheElement` registers nothing and expects null.
    PersistenceManipulatorsProvider.EP_NAME.getExtensionList().removeAll(myProviders);
    LOG.clear();
  }

  @Test
  void manipulatorsOfAllProvidersAreMergedAndTheirActionsRunWhenEnabled() {
    myProviders.forEach(PersistenceManipulatorsProvider.EP_NAME::registerExtension);
    Entity entity = new Entity();
    // The returned Renaming wraps the entity that was passed in, so its target is that same
    // instance.
    Renaming renaming = new ManipulatorsRegistryImpl().getManipulator(entity, Renaming.class);
    assertNotNull(renaming);
    assertSame(entity, renaming.getManipulatorTarget());

    PersistenceAction action = renaming.getRenameAction();
    // With XML disabled, its `false` answer is never consulted: only the annotations action is
    // asked and run, and `preInvoke` is true.
    XML.presentation.setEnabled(false);
    XML.answer = false;
    assertTrue(action.preInvoke(new UserResponse() {}));
    action.invokeAction(new ArrayList<>());
    assertEquals(List.of("ask annotations", "run annotations"), LOG);

    LOG.clear();
    XML.presentation.setEnabled(true);
    // Once XML is enabled, both actions are asked, which gives two log entries. XML's refusal
    // makes the combined result false.
    assertFalse(action.preInvoke(new UserResponse() {}));
    assertEquals(2, LOG.size());
  }

  @Test
  void noManipulatorWithoutAProviderForTheElement() {
    // No providers are registered here, so the registry has nothing to build and returns null.
    assertNull(new ManipulatorsRegistryImpl().getManipulator(new Entity(), Renaming.class));
  }
}
