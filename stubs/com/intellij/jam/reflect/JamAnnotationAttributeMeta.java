// Stand-in for the IDE platform's JamAnnotationAttributeMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.Consumer;
import com.intellij.util.NullableFunction;
import com.intellij.util.PairConsumer;

import java.util.ArrayList;
import java.util.List;

public abstract class JamAnnotationAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected JamAnnotationAttributeMeta(String attributeName) {
    super(attributeName);
  }

  /** An attribute that holds nested annotations, each made into an element of the class. */
  public static class Collection<T> extends JamAnnotationAttributeMeta<List<T>> {
    private final JamAnnotationMeta myAnnoMeta;
    private final Class<T> myElementClass;

    public Collection(String attributeName, JamAnnotationMeta annoMeta, Class<T> elementClass) {
      super(attributeName);
      myAnnoMeta = annoMeta;
      myElementClass = elementClass;
    }

    public JamAnnotationMeta getAnnotationMeta() {
      return myAnnoMeta;
    }

    /**
     * The producer is ignored in this stub; the platform keeps it to make POM targets for each
     * element.
     */
    public Collection<T> addPomTargetProducer(PairConsumer<? super T, Consumer<? super PomTarget>> producer) {
      return this;
    }

    /** The nested annotations, each made into an element through the class's constructor. */
    @Override
    public List<T> getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      return getCollectionJam(ref, value -> value instanceof PsiAnnotation ? create((PsiAnnotation)value) : null);
    }

    /** The values the producer makes of the nested values; the values it makes nothing of are left out. */
    public List<T> getCollectionJam(PsiElementRef<? extends PsiAnnotation> ref,
                                    NullableFunction<? super PsiAnnotationMemberValue, ? extends T> producer) {
      List<T> result = new ArrayList<>();
      for (PsiAnnotationMemberValue value : com.intellij.codeInsight.AnnotationUtil.arrayAttributeValues(findValue(ref))) {
        T element = producer.fun(value);
        if (element != null) result.add(element);
      }
      return result;
    }

    private T create(PsiAnnotation annotation) {
      for (java.lang.reflect.Constructor<?> constructor : myElementClass.getConstructors()) {
        Class<?>[] types = constructor.getParameterTypes();
        if (types.length != 1) continue;
        try {
          if (types[0] == PsiElementRef.class) return myElementClass.cast(constructor.newInstance(PsiElementRef.real(annotation)));
          if (types[0].isInstance(annotation)) return myElementClass.cast(constructor.newInstance(annotation));
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
      return null;
    }
  }
}
