// Stand-in for the IDE platform's JamMemberArchetype (annotations and POM targets shared by JAM metas): only what
// this project calls.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiModifierListOwner;

import java.util.ArrayList;
import java.util.List;

public class JamMemberArchetype<Psi extends PsiModifierListOwner, Jam> {
  private final JamMemberArchetype<? super Psi, ? super Jam> myParent;
  private final List<JamAnnotationMeta> myAnnotations = new ArrayList<>();

  public JamMemberArchetype() {
    this(null);
  }

  public JamMemberArchetype(JamMemberArchetype<? super Psi, ? super Jam> parent) {
    myParent = parent;
  }

  public JamMemberArchetype<Psi, Jam> addAnnotation(JamAnnotationMeta meta) {
    myAnnotations.add(meta);
    return this;
  }

  /**
   * Ignored in this stub; the platform keeps the producer to make POM targets.
   */
  public JamMemberArchetype<Psi, Jam> addPomTargetProducer(com.intellij.util.PairConsumer<? super Jam, com.intellij.util.Consumer<? super com.intellij.pom.PomTarget>> producer) {
    return this;
  }

  /** The annotations of this archetype and of its parents. */
  public List<JamAnnotationMeta> getAnnotations() {
    List<JamAnnotationMeta> result = new ArrayList<>(myParent == null ? List.of() : myParent.getAnnotations());
    result.addAll(myAnnotations);
    return result;
  }
}
