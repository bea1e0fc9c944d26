package com.intellij.spring.model.jam;

import com.intellij.codeInsight.MetaAnnotationUtil;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the JAM models of Spring's custom annotations: annotations that are themselves annotated with a Spring
 * annotation (such as {@code @GetMapping} with {@code @RequestMapping}) give a model element of their own on each
 * member that carries them.
 */
public final class SpringSemContributorUtil {
  private SpringSemContributorUtil() {
  }

  /**
   * Registers, for the members the pattern accepts, the elements the function makes under the JAM key, and under the
   * meta key a meta of each that gives it back.
   */
  public static <Psi extends PsiModifierListOwner, T> void registerMetaComponents(@NotNull SemService service,
                                                                                  @NotNull SemRegistrar registrar,
                                                                                  @NotNull ElementPattern<? extends Psi> pattern,
                                                                                  @NotNull SemKey<JamMemberMeta<?, ?>> metaKey,
                                                                                  @NotNull SemKey<T> jamKey,
                                                                                  @NotNull Function<Psi, Collection<T>> function) {
    // The registrar's providers take untyped members. This unchecked cast relies on the pattern
    // accepting only Psi members.
    @SuppressWarnings("unchecked") Function<Object, Collection<T>> elements = member -> function.apply((Psi)member);
    registrar.registerRepeatableSemElementProvider(jamKey, pattern, elements::apply);
    // The element function runs again here, so it is called twice per member. The element a meta
    // gives and the one under the JAM key are the same object only if the function returns the
    // same objects each time.
    registrar.registerRepeatableSemElementProvider(metaKey, pattern, member -> {
      List<JamMemberMeta<?, ?>> metas = new ArrayList<>();
      for (T element : elements.apply(member)) {
        metas.add(new JamMemberMeta<PsiModifierListOwner, T>() {
          @Override
          public T getJamElement(PsiModifierListOwner owner) {
            // The owner is ignored; the meta always gives back the element it was made for.
            return element;
          }
        });
      }
      return metas;
    });
  }

  /** The custom annotations of the module made on the annotation: the annotation types annotated with it, at any depth. */
  public static @NotNull Function<Module, Collection<String>> getCustomMetaAnnotations(@NotNull String annotation) {
    // The list is built anew on each call for a module; nothing is cached here.
    return module -> {
      List<String> names = new ArrayList<>();
      for (PsiClass annotationType : MetaAnnotationUtil.getAnnotationTypesWithChildren(module, annotation, false)) {
        String name = annotationType.getQualifiedName();
        // The annotation itself is left out, keeping only the custom annotations made on it. Types
        // with no qualified name are skipped.
        if (name != null && !name.equals(annotation)) names.add(name);
      }
      return names;
    };
  }

  /**
   * The elements of a member: one per custom annotation (of the member's module) it carries, made by the producer of
   * the annotation's name and the member, and given the meta of that annotation by the meta consumer.
   */
  public static <Psi extends PsiModifierListOwner, T> @NotNull Function<Psi, Collection<T>> createFunction(@NotNull SemKey<T> jamKey,
                                                                                                          @NotNull Class<T> jamClass,
                                                                                                          @NotNull Function<Module, Collection<String>> annotations,
                                                                                                          @NotNull Function<Pair<String, Psi>, T> producer,
                                                                                                          @NotNull BiConsumer<T, JamAnnotationMeta> metaConsumer) {
    // The default meta is made from the custom annotation's name alone.
    return createFunction(jamKey, jamClass, annotations, producer, metaConsumer, pair -> new JamAnnotationMeta(pair.first));
  }

  /** As above, with the metas of the custom annotations made by the meta producer (one that reads their aliases). */
  public static <Psi extends PsiModifierListOwner, T> @NotNull Function<Psi, Collection<T>> createFunction(@NotNull SemKey<T> jamKey,
                                                                                                          @NotNull Class<T> jamClass,
                                                                                                          @NotNull Function<Module, Collection<String>> annotations,
                                                                                                          @NotNull Function<Pair<String, Psi>, T> producer,
                                                                                                          @NotNull BiConsumer<T, JamAnnotationMeta> metaConsumer,
                                                                                                          @NotNull Function<Pair<String, Psi>, JamAnnotationMeta> metaProducer) {
    return member -> {
      Module module = ModuleUtilCore.findModuleForPsiElement(member);
      List<T> result = new ArrayList<>();
      // A member that belongs to no module gets no elements.
      if (module == null) return result;
      // The names are asked of the function for every member. The result follows the order of
      // those names.
      for (String annotation : annotations.apply(module)) {
        // Only annotations present directly on the member count here.
        if (member.getAnnotation(annotation) == null) continue;
        Pair<String, Psi> pair = Pair.create(annotation, member);
        // The generic type is erased, so this cast is the run-time check. A producer value not of
        // jamClass throws ClassCastException here.
        T element = jamClass.cast(producer.apply(pair));
        // The meta is given to the element before it is added, so no returned element lacks its
        // meta.
        metaConsumer.accept(element, metaProducer.apply(pair));
        result.add(element);
      }
      return result;
    };
  }
}
