// Stand-in for the IDE platform's JamMemberMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiModifierListOwner;

public class JamMemberMeta<Psi extends PsiModifierListOwner, Jam> extends JamMemberArchetype<Psi, Jam> {
  public JamMemberMeta() {
  }

  public JamMemberMeta(JamMemberArchetype<? super Psi, ? super Jam> parent, Class<Jam> jamClass) {
    super(parent);
    myCreatedClass = jamClass;
  }

  private Class<?> myCreatedClass;

  /** A new JAM element of the meta's class over the referenced member; null when that class takes no such member. */
  @SuppressWarnings("unchecked")
  public Jam createJamElement(com.intellij.psi.PsiElementRef<?> ref) {
    return (Jam)createJamElement(myCreatedClass, ref.getPsiElement());
  }

  static Object createJamElement(Class<?> jamClass, Object member) {
    if (jamClass == null || member == null) return null;
    if (java.lang.reflect.Modifier.isAbstract(jamClass.getModifiers())) return implement(jamClass, member);
    for (java.lang.reflect.Constructor<?> constructor : jamClass.getConstructors()) {
      if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(member)) {
        try {
          return constructor.newInstance(member);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return null;
  }

  /**
   * An element of an abstract JAM class, which the platform implements: here Groovy's proxy generator subclasses it
   * over the member, its {@code @JamPsiValidity} methods answering whether the member was valid when it was made.
   */
  private static Object implement(Class<?> jamClass, Object member) {
    java.util.Map<String, Object> methods = new java.util.HashMap<>();
    for (java.lang.reflect.Method method : jamClass.getMethods()) {
      if (method.isAnnotationPresent(com.intellij.jam.annotations.JamPsiValidity.class)) {
        methods.put(method.getName(), ((com.intellij.psi.PsiElement)member).isValid());
      }
    }
    try {
      Class<?> generator = Class.forName("groovy.util.ProxyGenerator");
      return generator.getMethod("instantiateAggregateFromBaseClass", java.util.Map.class, Class.class, Object[].class)
        .invoke(generator.getField("INSTANCE").get(null), methods, jamClass, new Object[]{member});
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public JamMemberMeta<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    super.addAnnotation(meta);
    return this;
  }

  @Override
  public JamMemberMeta<Psi, Jam> addPomTargetProducer(com.intellij.util.PairConsumer<? super Jam, com.intellij.util.Consumer<? super com.intellij.pom.PomTarget>> producer) {
    return this;
  }

  /**
   * Always null in this stub, so register yields elements only where a subclass overrides this;
   * the platform returns the member's element.
   */
  public Jam getJamElement(Psi member) { return null; }

  private final com.intellij.semantic.SemKey<Jam> myJamKey = com.intellij.semantic.SemKey.createKey("Jam:" + getClass().getName());

  /** The key the meta's JAM elements are registered under. */
  public com.intellij.semantic.SemKey<Jam> getJamKey() { return myJamKey; }

  /** Registers the meta's JAM elements for the members the pattern accepts. */
  @SuppressWarnings("unchecked")
  public void register(com.intellij.semantic.SemRegistrar registrar, com.intellij.patterns.ElementPattern<? extends Psi> pattern) {
    registrar.registerSemElementProvider(myJamKey, pattern, element -> getJamElement((Psi)element));
  }
}
