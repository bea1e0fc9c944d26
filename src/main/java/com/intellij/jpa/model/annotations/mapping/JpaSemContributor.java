/*
 * Registers one provider that turns a member into its persistent-attribute JAM element under the
 * persistent-attribute key. The provider walks the annotation table in insertion order and builds
 * the element from the first entry whose annotation the member carries. With no such annotation it
 * falls back to a basic attribute for a qualifying field, and otherwise yields null.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants.*;
import static com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl.*;

/**
 * The attributes of persistent classes: a member with a mapping annotation (javax or jakarta) is the attribute of that
 * annotation's meta, and an unannotated field of an entity, mapped superclass or embeddable is a basic attribute.
 */
public final class JpaSemContributor extends SemContributor {
  /**
   * A LinkedHashMap keeps insertion order, and that order is the priority among annotations on one
   * member.
   */
  private static final Map<JavaeeClass, JamMemberMeta<PsiMember, ? extends AttributeBaseImpl>> METAS = new LinkedHashMap<>();

  static {
    // Transient is put first, so a member annotated both transient and id is taken as a transient
    // attribute.
    METAS.put(TRANSIENT_ANNO, TRANSIENT_ATTR_META);
    METAS.put(ID_ANNO, ID_ATTR_META);
    METAS.put(EMBEDDED_ID_ANNO, EMBEDDED_ID_ATTR_META);
    METAS.put(VERSION_ANNO, VERSION_ATTR_META);
    METAS.put(BASIC_ANNO, BASIC_ATTR_META);
    METAS.put(EMBEDDED_ANNO, EMBEDDED_ATTR_META);
    METAS.put(MANY_TO_ONE_ANNO, MANY_TO_ONE_ATTR_META);
    METAS.put(MANY_TO_MANY_ANNO, MANY_TO_MANY_ATTR_META);
    METAS.put(ONE_TO_ONE_ANNO, ONE_TO_ONE_ATTR_META);
    METAS.put(ONE_TO_MANY_ANNO, ONE_TO_MANY_ATTR_META);
    // An element collection starts with the basic-collection meta; getAttribute may swap it for
    // the embedded-collection meta.
    METAS.put(ELEMENT_COLLECTION_ANNO, BASIC_COLLECTION_ATTR_META);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // The pattern matches any member, and PsiClass is itself a PsiMember, so classes and methods
    // reach the provider too and get null unless a rule below matches.
    registrar.registerSemElementProvider(PersistentObjectImpl.PERSISTENT_ATTRIBUTE_KEY, PlatformPatterns.psiElement(PsiMember.class),
                                         member -> getAttribute((PsiMember)member));
  }

  private static @Nullable JamElement getAttribute(@NotNull PsiMember member) {
    for (Map.Entry<JavaeeClass, JamMemberMeta<PsiMember, ? extends AttributeBaseImpl>> entry : METAS.entrySet()) {
      if (!entry.getKey().isAnnotated(member, 0)) continue;
      // a collection of embeddables is an embedded collection
      PsiClass element = entry.getKey() == ELEMENT_COLLECTION_ANNO ? PsiTypesUtil.getPsiClass(PersistenceCommonUtil.getTargetEntityType(member)) : null;
      // For example, an element collection whose target class carries the embeddable annotation
      // gets the embedded-collection meta; when the target resolves to no class, or to one without
      // that annotation, the basic-collection meta stays.
      JamMemberMeta<PsiMember, ? extends AttributeBaseImpl> meta = element != null && EMBEDDABLE_ANNO.isAnnotated(element, 0) ? EMBEDDED_COLLECTION_ATTR_META : entry.getValue();
      // Returns on the first matching entry, so any later annotation in the table on the same
      // member is not looked at.
      return meta.createJamElement(PsiElementRef.real(member));
    }
    PsiClass owner = member.getContainingClass();
    // The fallback holds only inside a class that carries the entity, mapped-superclass or
    // embeddable annotation; a field of any other class gets null.
    boolean persistent = owner != null && List.of(ENTITY_ANNO, MAPPED_SUPERCLASS_ANNO, EMBEDDABLE_ANNO).stream().anyMatch(anno -> anno.isAnnotated(owner, 0));
    // Only fields that are neither static nor transient by modifier become basic attributes; an
    // unannotated getter gets null.
    return persistent && member instanceof PsiField && !member.hasModifierProperty(PsiModifier.STATIC) && !member.hasModifierProperty(PsiModifier.TRANSIENT)
           ? new BasicAttr(member) : null;
  }
}
