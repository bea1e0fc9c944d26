/*
 * Exposes a JPA query to a remote client: parameters are converted with GroovyHelper.makeParameter
 * and set on the wrapped query, and execute() first tries the query as an update. When
 * executeUpdate throws IllegalStateException, the query is instead treated as one that yields
 * rows. execute() stores the update count and a result flag, which getUpdateCount and
 * getQueryResult then read, so execute must run first. getQueryResult exports a result object that
 * fetches its list from the wrapped query and retries inside a transaction when one is required.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.jpa.remote.GroovyHelper;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.remote.RemoteQueryResult;

import java.rmi.RemoteException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.TransactionRequiredException;

public class RemoteQueryImpl extends JdbcRemoteObject implements RemoteQuery {
  private final Query myDelegate;
  private final EntityManager myManager;
  private int myUpdateCount;
  /**
   * True only when the last execute() saw IllegalStateException from executeUpdate; getQueryResult
   * returns null unless it is set.
   */
  private boolean myResultFlag;

  public RemoteQueryImpl(Query delegate, EntityManager manager) {
    myDelegate = delegate;
    myManager = manager;
  }

  public static RemoteQueryImpl wrap(Query query, EntityManager manager) {
    return new RemoteQueryImpl(query, manager);
  }

  @Override
  public void setParameter(String name, Object object) throws RemoteException {
    try {
      myDelegate.setParameter(name, GroovyHelper.makeParameter(object));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public void setParameter(int index, Object object) throws RemoteException {
    try {
      myDelegate.setParameter(index, GroovyHelper.makeParameter(object));
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public boolean execute() throws RemoteException {
    try {
      // Reset first, so a statement that throws does not leave the previous run's count behind.
      myUpdateCount = 0;
      try {
        try {
          myUpdateCount = myDelegate.executeUpdate();
        }
        catch (TransactionRequiredException e) {
          // No transaction was active, so one is opened just for this update; the commit sits in
          // finally so the transaction is ended even if the retried update throws.
          EntityTransaction tx = myManager.getTransaction();
          tx.begin();
          try {
            myUpdateCount = myDelegate.executeUpdate();
          }
          finally {
            tx.commit();
          }
        }
        myResultFlag = false;
      }
      catch (IllegalStateException e) {
        myResultFlag = true;
      }
      return myResultFlag;
    }
    catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public int getUpdateCount() throws RemoteException {
    return myUpdateCount;
  }

  @Override
  public RemoteQueryResult getQueryResult() throws RemoteException {
    if (!myResultFlag) {
      // Returns null both after an update and before any execute() call.
      return null;
    }
    try {
      boolean openJPA = isOpenJPAStuff(myManager.getClass());
      return (RemoteQueryResult)export(RemoteQueryResultImpl.wrap(new QueryResultImpl() {
        @Override
        protected List<Object> getResultList() {
          // Clearing detaches every managed entity, so the rows are read from the database rather
          // than returned from objects already held by this manager.
          myManager.clear();
          try {
            return myDelegate.getResultList();
          }
          catch (TransactionRequiredException tre) {
            EntityTransaction tx = myManager.getTransaction();
            tx.begin();
            try {
              return myDelegate.getResultList();
            }
            finally {
              // A failing commit is swallowed, so rows that were already read are still returned.
              try {
                tx.commit();
              }
              catch (Exception e) {
                // ignore
              }
            }
          }
        }

        @Override
        protected boolean shouldSkip(Class<?> type, String fieldName) {
          // Applies only when the manager is an OpenJPA class; it then skips fields whose type is
          // in an OpenJPA package and the field named pcDetachedState.
          return openJPA && (isOpenJPAStuff(type) || "pcDetachedState".equals(fieldName));
        }
      }));
    }
    catch (RemoteException e) {
      throw rethrowRuntimeException(e);
    }
  }

  private static boolean isOpenJPAStuff(Class<?> aClass) {
    return aClass.getName().startsWith("org.apache.openjpa.");
  }

  @Override
  public void close() throws RemoteException {
    // Closing releases this remote object through unreferenced(); the wrapped query is not touched
    // here.
    unreferenced();
  }
}
