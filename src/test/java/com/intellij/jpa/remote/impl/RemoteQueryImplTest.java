/*
 * Drives RemoteQueryImpl.wrap over proxy fakes of Query, EntityManager and EntityTransaction that
 * log every call into one shared list. Each test checks both the outcome and the exact call order
 * across all three objects. The tests cover an update count, a select recognised when
 * executeUpdate throws, and an update retried inside a transaction.
 */
package com.intellij.jpa.remote.impl;

import org.junit.jupiter.api.Test;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TransactionRequiredException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class RemoteQueryImplTest {
  /** Records the calls made on it; the handler answers them by method name. */
  static <T> T fake(Class<T> type, List<String> calls, Function<String, Object> answers) {
    // Each call is logged as its method name plus its argument list, e.g. "setParameter[1, 42]".
    // An answer that is a RuntimeException is thrown instead of returned, which lets tests script
    // failures.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      calls.add(method.getName() + (args == null ? "" : List.of(args)));
      Object answer = answers.apply(method.getName());
      if (answer instanceof RuntimeException e) throw e;
      return answer;
    }));
  }

  static EntityManager manager(List<String> calls) {
    EntityTransaction transaction = fake(EntityTransaction.class, calls, name -> null);
    // getTransaction hands back a transaction fake writing to the same log, so begin and commit
    // appear in order among the query calls.
    return fake(EntityManager.class, calls, name -> name.equals("getTransaction") ? transaction : null);
  }

  @Test
  void anUpdateGivesItsCountAndNoResult() throws Exception {
    List<String> calls = new ArrayList<>();
    Query update = fake(Query.class, calls, name -> name.equals("executeUpdate") ? 3 : null);
    RemoteQueryImpl query = RemoteQueryImpl.wrap(update, manager(calls));
    query.setParameter("name", new StringBuilder("Ann"));
    query.setParameter(1, 42);
    // false marks an update. Its count, 3, comes from executeUpdate, and no result set is kept.
    assertFalse(query.execute());
    assertEquals(3, query.getUpdateCount());
    assertNull(query.getQueryResult());
    assertEquals(List.of("setParameter[name, Ann]", "setParameter[1, 42]", "executeUpdate"), calls);
  }

  @Test
  void aSelectGivesItsRowsReadAfterTheContextIsCleared() throws Exception {
    List<String> calls = new ArrayList<>();
    // executeUpdate throws IllegalStateException, so the query is treated as a select. The log
    // then shows the context cleared before getResultList is read, and the update count stays 0.
    Query select = fake(Query.class, calls, name -> switch (name) {
      case "executeUpdate" -> new IllegalStateException("not an update");
      case "getResultList" -> List.of("Ann", "Bob");
      default -> null;
    });
    RemoteQueryImpl query = RemoteQueryImpl.wrap(select, manager(calls));
    assertTrue(query.execute());
    assertEquals(0, query.getUpdateCount());
    assertEquals(List.of("Ann", "Bob"), query.getQueryResult().getRows());
    assertEquals(List.of("executeUpdate", "clear", "getResultList"), calls);
  }

  @Test
  void anUpdateThatNeedsATransactionIsRunOnceMoreInOne() throws Exception {
    List<String> calls = new ArrayList<>();
    int[] runs = {0};
    // The counter sits in an array so the lambda can change it. The first executeUpdate throws
    // TransactionRequiredException and the second returns 5.
    Query update = fake(Query.class, calls, name -> {
      if (!name.equals("executeUpdate")) return null;
      return runs[0]++ == 0 ? new TransactionRequiredException() : 5;
    });
    RemoteQueryImpl query = RemoteQueryImpl.wrap(update, manager(calls));
    assertFalse(query.execute());
    assertEquals(5, query.getUpdateCount());
    // The retry fetches the transaction, begins it, runs the update again and commits.
    assertEquals(List.of("executeUpdate", "getTransaction", "begin", "executeUpdate", "commit"), calls);

    // Every method here throws IllegalArgumentException. execute lets it propagate rather than
    // treating it as a select.
    Query failing = fake(Query.class, new ArrayList<>(), name -> new IllegalArgumentException("bad query"));
    assertThrows(IllegalArgumentException.class, () -> RemoteQueryImpl.wrap(failing, manager(new ArrayList<>())).execute());
  }
}
