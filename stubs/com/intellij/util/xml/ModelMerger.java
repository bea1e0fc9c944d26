// Stand-in for the IDE platform's ModelMerger: only what this project calls.
package com.intellij.util.xml;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

public interface ModelMerger {
  <T> void addInvocationStrategy(Class<T> aClass, InvocationStrategy<T> strategy);

  <T> void addMergingStrategy(Class<T> aClass, MergingStrategy<T> strategy);

  <T> T mergeModels(Class<? extends T> aClass, Collection<? extends T> implementations);

  abstract class InvocationStrategy<T> {
    public abstract boolean accepts(Method method);

    public abstract Object invokeMethod(JavaMethod method, T proxy, Object[] args, List<? extends T> implementations);
  }

  abstract class MergingStrategy<T> {
    public abstract T mergeChildren(Class<T> type, List<? extends T> implementations);
  }
}
