/*
 * Finds the manipulators registered for a model element and merges them into one proxy of the
 * requested manipulator type. The constructor sets up the shared model merger: void action methods
 * are fanned out to every enabled implementation, boolean ones are ANDed across enabled
 * implementations, and nested actions are merged again. Lookup walks each filtered implementation
 * of the element, matches it against every provider's element-class to manipulator-class map, and
 * builds each match through its constructor.
 */
package com.intellij.persistence;

import com.intellij.persistence.model.manipulators.ManipulatorsRegistry;
import com.intellij.persistence.model.manipulators.PersistenceAction;
import com.intellij.persistence.model.manipulators.PersistenceManipulator;
import com.intellij.persistence.model.manipulators.PersistenceManipulatorsProvider;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ReflectionUtil;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.JavaMethod;
import com.intellij.util.xml.ModelMerger;
import com.intellij.util.xml.ModelMergerUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ManipulatorsRegistryImpl implements ManipulatorsRegistry {

  /**
   * This single merger is shared by every lookup, and the strategies added in the constructor
   * shape every proxy it produces.
   */
  private final ModelMerger myModelMerger = DomService.getInstance().createModelMerger();

  public ManipulatorsRegistryImpl() {
    // Only void methods declared on PersistenceAction itself are routed here; inherited or
    // overriding declarations from other types are not matched.
    myModelMerger.addInvocationStrategy(PersistenceAction.class, new ModelMerger.InvocationStrategy<PersistenceAction>() {
      @Override
      public boolean accepts(final Method method) {
        return PersistenceAction.class.equals(method.getDeclaringClass()) && void.class.equals(method.getReturnType());
      }

      @Override
      public Object invokeMethod(final JavaMethod method,
                                 final PersistenceAction proxy,
                                 final Object[] args,
                                 final List<? extends PersistenceAction> implementations) {
        for (final PersistenceAction implementation : implementations) {
          if (!implementation.getPresentation().isEnabled()) continue;
          method.invoke(implementation, args);
        }
        // Void methods have nothing to combine, so the proxy returns null once the enabled
        // implementations have run.
        return null;
      }
    });
    myModelMerger.addInvocationStrategy(PersistenceAction.class, new ModelMerger.InvocationStrategy<PersistenceAction>() {
      @Override
      public boolean accepts(final Method method) {
        return PersistenceAction.class.equals(method.getDeclaringClass()) && boolean.class.equals(method.getReturnType());
      }

      @Override
      public Object invokeMethod(final JavaMethod method,
                                 final PersistenceAction proxy,
                                 final Object[] args,
                                 final List<? extends PersistenceAction> implementations) {
        // The result starts true, so with no enabled implementations the merged call reports true.
        // With implementations returning true and false it reports false.
        boolean result = true;
        for (final PersistenceAction implementation : implementations) {
          if (!implementation.getPresentation().isEnabled()) continue;
          final Object o = method.invoke(implementation, args);
          // A null or non-Boolean return counts as false. The short-circuit skips only the
          // comparison, and each enabled implementation is still invoked.
          result = result && Boolean.TRUE.equals(o);
        }
        return result;
      }
    });
    // Child actions returned from a merged action are merged in turn, so the same void and boolean
    // rules apply at every level.
    myModelMerger.addMergingStrategy(PersistenceAction.class, new ModelMerger.MergingStrategy<PersistenceAction>() {
      @Override
      public PersistenceAction mergeChildren(final Class<PersistenceAction> type,
                                             final List<? extends PersistenceAction> implementations) {
        return myModelMerger.mergeModels(type, implementations);
      }
    });
  }

  @Override
  public <N extends PersistenceManipulator> N getManipulator(Object element, Class<N> manipulatorClass) {
    // A set drops duplicates, judged by the manipulators' own equals, before they are merged.
    final Set<N> manipulators = new HashSet<N>();

    final List<Object> implementations = ModelMergerUtil.getFilteredImplementations(element);
    for (final Object v : implementations) {
      getManipulatorsInternal(v, manipulatorClass, manipulators);
    }
    // Null signals that no provider supplied a manipulator of the requested type for any
    // implementation.
    return manipulators.isEmpty() ? null : myModelMerger.mergeModels(manipulatorClass, manipulators);
  }


  private static <T, V extends T> void getManipulatorsInternal(Object element, Class<V> manipulatorClass, Collection<T> manipulators) {

    final Class thisClass = element.getClass();

    for (PersistenceManipulatorsProvider manipulatorsProvider : PersistenceManipulatorsProvider.EP_NAME.getExtensionList()) {

      for (Map.Entry<Class<?>, Class<? extends PersistenceManipulator<?>>> entry : manipulatorsProvider.getManipulators().entrySet()) {

        // A provider key matches when the element's runtime class is the key or a subtype of it.
        if (!ReflectionUtil.isAssignable(entry.getKey(), thisClass)) continue;

        Object manipulator = getManipulator(entry.getValue(), element);
        // Built manipulators that are not of the requested type are discarded, even though their
        // element class matched.
        if (manipulator != null && ReflectionUtil.isAssignable(manipulatorClass, manipulator.getClass())) {
          manipulators.add((T)manipulator);
        }
      }
    }
  }

  @Nullable
  private static PersistenceManipulator<?> getManipulator(@NotNull Class<? extends PersistenceManipulator<?>> aClass, Object element) {
    try {
      //noinspection unchecked
      Constructor<? extends PersistenceManipulator<?>> constructor = (Constructor<? extends PersistenceManipulator<?>>)aClass.getConstructors()[0];
      return constructor.newInstance(element);
    }
    catch (InvocationTargetException e) {
      Throwable cause = e.getTargetException();
      // An unchecked exception thrown by the constructor propagates unchanged. A checked one trips
      // the assertion, or gives null when assertions are off.
      ExceptionUtil.rethrowUnchecked(cause);
      assert false : cause;
      return null;
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      // Other reflective failures, such as a wrong argument type, end the same way: an assertion
      // error or null.
      assert false : e;
      return null;
    }
  }


}
