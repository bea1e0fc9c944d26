// Stand-in for the IDE platform's ModelMergerImpl: several implementations of an interface seen as one proxy. A
// method is run by the first invocation strategy of its class that accepts it; else by each implementation in turn,
// giving the first result that is not null, or, when the result type has a merging strategy, the results merged.
package com.intellij.util.xml.impl;

import com.intellij.util.xml.JavaMethod;
import com.intellij.util.xml.MergedObject;
import com.intellij.util.xml.ModelMerger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelMergerImpl implements ModelMerger {
  private final Map<Class<?>, List<InvocationStrategy<?>>> myInvocationStrategies = new LinkedHashMap<>();
  private final Map<Class<?>, MergingStrategy<?>> myMergingStrategies = new LinkedHashMap<>();

  @Override
  public <T> void addInvocationStrategy(Class<T> aClass, InvocationStrategy<T> strategy) {
    myInvocationStrategies.computeIfAbsent(aClass, c -> new ArrayList<>()).add(strategy);
  }

  @Override
  public <T> void addMergingStrategy(Class<T> aClass, MergingStrategy<T> strategy) {
    myMergingStrategies.put(aClass, strategy);
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> T mergeModels(Class<? extends T> aClass, Collection<? extends T> implementations) {
    List<T> list = new ArrayList<>(implementations);
    if (list.size() == 1) return list.get(0);
    return (T)Proxy.newProxyInstance(aClass.getClassLoader(), new Class[]{aClass, MergedObject.class}, (proxy, method, args) -> {
      Object[] arguments = args == null ? new Object[0] : args;
      if (method.getDeclaringClass() == MergedObject.class) return list;
      if (method.getDeclaringClass() == Object.class) {
        return switch (method.getName()) {
          case "equals" -> proxy == arguments[0];
          case "hashCode" -> System.identityHashCode(proxy);
          default -> "merged " + list;
        };
      }
      for (Map.Entry<Class<?>, List<InvocationStrategy<?>>> entry : myInvocationStrategies.entrySet()) {
        if (!entry.getKey().isAssignableFrom(aClass)) continue;
        for (InvocationStrategy strategy : entry.getValue()) {
          if (strategy.accepts(method)) return strategy.invokeMethod(JavaMethod.getMethod(aClass, method), proxy, arguments, list);
        }
      }
      MergingStrategy merging = findMergingStrategy(method.getReturnType());
      JavaMethod javaMethod = JavaMethod.getMethod(aClass, method);
      if (merging != null) {
        List<Object> results = new ArrayList<>();
        for (T implementation : list) {
          Object result = javaMethod.invoke(implementation, arguments);
          if (result != null) results.add(result);
        }
        return results.isEmpty() ? null : results.size() == 1 ? results.get(0) : merging.mergeChildren(method.getReturnType(), results);
      }
      for (T implementation : list) {
        Object result = javaMethod.invoke(implementation, arguments);
        if (result != null) return result;
      }
      return null;
    });
  }

  private MergingStrategy<?> findMergingStrategy(Class<?> type) {
    for (Map.Entry<Class<?>, MergingStrategy<?>> entry : myMergingStrategies.entrySet()) {
      if (entry.getKey().isAssignableFrom(type)) return entry.getValue();
    }
    return null;
  }
}
