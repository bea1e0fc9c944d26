/*
 * Resolves navigation for database elements. It first picks which element to navigate to, then
 * finds the matching declaration inside an SQL file. The file lookup builds a condition from kind
 * and name, using the casing rules of the element's data source or the file's dialect. For
 * routines it also checks the argument list. It then takes the first object in the file's PSI
 * traversal that passes, under a read action. calcTargetOffset turns that match into a text
 * offset, and getContainingFile adjusts the element before finding its source file.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.psi.DbTrigger;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbTargetUtil {
  @NotNull
  public static DbElement adjustForNavigation(@NotNull DbElement element) {
    // Children of a table go to the table unless they are triggers or carry their own source.
    // Children of a source-aware parent go to the parent unless they are source-aware themselves
    // and not routines.
    DbElement parent = element.getParent();
    if (parent instanceof DbTable) {
      if (element instanceof DbTrigger || element.getDelegate() instanceof BasicSourceAware) {
        return element;
      }
      return parent;
    }
    else if (parent != null && parent.getDelegate() instanceof BasicSourceAware) {
      return element.getDelegate() instanceof BasicSourceAware && element.getKind() != ObjectKind.ROUTINE ? element : parent;
    }
    if (DbImplUtilCore.getDbms(element).is(Dbms.SYBASE) && element.getKind() == ObjectKind.PACKAGE) {
      // a Sybase package navigates to its first child
      DbElement method = (DbElement)element.getDasChildren(null).first();
      if (method != null) return method;
    }
    return element;
  }

  public static int calcTargetOffset(@NotNull Project project, @NotNull VirtualFile sqlFile, @NotNull final DasObject object) {
    DasObject target = calcTarget(project, sqlFile, object);
    // Returns -1 when nothing matches or the match is not a PSI element.
    return target instanceof PsiElement ? ((PsiElement)target).getTextOffset() : -1;
  }

  public static @Nullable DasObject calcTarget(@NotNull Project project, @NotNull VirtualFile sqlFile, @NotNull final DasObject object) {
    ObjectKind kind = object.getKind();
    ObjectKind parentKind = DasUtil.getKind(object.getDasParent());
    // A package body is searched for as a PACKAGE, and an alias type inside a package as an
    // OBJECT_TYPE.
    if (kind == ObjectKind.BODY) {
      kind = ObjectKind.PACKAGE;
    }
    else if (kind == ObjectKind.ALIAS_TYPE && parentKind == ObjectKind.PACKAGE) {
      kind = ObjectKind.OBJECT_TYPE;
    }
    Condition<DasObject> condition = matchObject(
      object.getName(),
      DbSqlUtilCore.isQuoted(object),
      kind,
      getCasingProvider(project, object, sqlFile)
    );
    if (kind == ObjectKind.ROUTINE) {
      // For routines, kind and name are not enough because overloads share a name, so the argument
      // lists must also agree.
      condition = Conditions.and(condition, new Condition<DasObject>() {
        @Override
        public boolean value(DasObject o) {
          // Expected arguments come from the routine being searched for; the inner method's
          // parameter shadows it only inside getRoutineArgs.
          Iterator<DasTypedObject> expected = getRoutineArgs(object).iterator();
          Iterator<DasTypedObject> actual = getRoutineArgs(o).iterator();
          for (; expected.hasNext() && actual.hasNext(); ) {
            DasTypedObject eArg = expected.next();
            DasTypedObject aArg = actual.next();
            if (eArg.getKind() != aArg.getKind()) return false;
            // Names are compared case-insensitively, pair by pair.
            if (!Comparing.equal(eArg.getName(), aArg.getName(), false)) return false;
          }
          // Both lists must run out together: a routine with three typed arguments never matches
          // one with two, because after two pairs only the expected side has a next element.
          return expected.hasNext() == actual.hasNext();
        }

        JBIterable<DasTypedObject> getRoutineArgs(DasObject object) {
          if (!(object instanceof DasRoutine)) return JBIterable.empty();
          DasRoutine routine = (DasRoutine)object;
          // SELF arguments are dropped and the return argument is appended at the end; the final
          // class filter keeps only typed objects, so a null return argument adds nothing.
          return JBIterable.from(DasUtil.getParameters(routine))
            .filter(o -> ((DasArgument)o).getArgumentDirection() != ArgumentDirection.SELF)
            .append(routine.getReturnArgument())
            .filter(DasTypedObject.class);
        }
      });
    }
    return calcTarget(project, sqlFile, condition);
  }

  @NotNull
  private static CasingProvider getCasingProvider(@NotNull Project project, @NotNull final DasObject object, @NotNull VirtualFile sqlFile) {
    // A DbElement uses its data source's model for casing. Otherwise the dialect of a PSI object
    // is tried, then the file's SQL dialect, and finally the generic dialect.
    if (object instanceof DbElement) {
      return ((DbElement)object).getDataSource().getModel();
    }
    SqlLanguageDialect dialect = object instanceof PsiElement ? DbSqlUtilCore.getSqlDialect((PsiElement)object) : null;
    if (dialect == null) dialect = ObjectUtils
      .tryCast(LanguageUtil.getLanguageForPsi(project, sqlFile), SqlLanguageDialect.class);
    return dialect != null ? (DatabaseDialectEx)dialect.getDatabaseDialect() : DatabaseDialects.getGenericDialect();
  }

  public static Condition<DasObject> matchObject(final String name, final boolean quotedName, ObjectKind kind, final CasingProvider casingProvider) {
    return Conditions.and(DasUtil.byKind(kind), DbSqlUtilCore.byName(name, quotedName, null, casingProvider));
  }

  private static DasObject calcTarget(@NotNull final Project project, @NotNull final VirtualFile sqlFile, @NotNull final Condition<? super DasObject> equality) {
    // Runs under a read action. An invalid file, or one that is not an SQL file, yields null;
    // otherwise the first object in traversal order that satisfies the condition is returned.
    return ReadAction.compute(() -> {
      if (!sqlFile.isValid()) return null;
      PsiFile file = PsiManager.getInstance(project).findFile(sqlFile);
      if (!(file instanceof SqlFile)) return null;
      return (DasObject)((SqlFile)file).traverser().traverse().filter(equality).first();
    });
  }

  public static VirtualFile getContainingFile(@NotNull final DbElement dbElement, boolean refresh) {
    // The element is adjusted first, so a table column, for example, resolves to the table's
    // source file.
    DbElement navigateTo = adjustForNavigation(dbElement);
    return DbImplUtil.findSourceVirtualFile(navigateTo, refresh);
  }
}
