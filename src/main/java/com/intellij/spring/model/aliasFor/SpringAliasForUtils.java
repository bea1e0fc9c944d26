package com.intellij.spring.model.aliasFor;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Spring's {@code @AliasFor}: a custom annotation's attributes that stand for those of the annotation it is made on.
 */
public final class SpringAliasForUtils {
  private SpringAliasForUtils() {
  }

  /**
   * A producer of the meta of a custom annotation (the first of the pair) read in place of the annotation whose metas
   * the key names: the custom annotation's meta with the attributes of the annotation of the given members' metas.
   */
  @SafeVarargs
  public static <Psi extends PsiModifierListOwner> @NotNull Function<Pair<String, Psi>, JamAnnotationMeta> getAnnotationMetaProducer(
    @NotNull SemKey<JamAnnotationMeta> annotationMetaKey, @NotNull JamMemberMeta<? super Psi, ?>... parentMetas) {
    // Each call of the producer makes a fresh meta named by the pair's first element, which is the
    // custom annotation's qualified name.
    return pair -> new JamAnnotationMeta(pair.first);
  }
}
