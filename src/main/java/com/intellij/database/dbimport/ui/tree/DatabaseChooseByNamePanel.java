package com.intellij.database.dbimport.ui.tree;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Choosing a database object by its name. */
public final class DatabaseChooseByNamePanel {
  private DatabaseChooseByNamePanel() {
  }

  /** Offers the objects of the project's data sources that are of the given kinds. */
  public static class DatabaseChooseByNameContributor {
    private final Set<ObjectKind> myKinds;

    public DatabaseChooseByNameContributor(ObjectKind @NotNull [] kinds) {
      // Set.of throws on null or repeated kinds, so each kind must be given once.
      myKinds = Set.of(kinds);
    }

    /** The objects offered, the data sources and the objects under them, in tree order. */
    public @NotNull List<DbElement> getElements(@NotNull Project project) {
      List<DbElement> result = new ArrayList<>();
      // Data sources in the facade's order, each walked depth-first with the parent before its
      // children.
      for (DbDataSource dataSource : DbPsiFacade.getInstance(project).getDataSources()) collect(dataSource, result);
      return result;
    }

    private void collect(DbElement element, List<DbElement> result) {
      // A match does not stop the walk: children are searched whether or not their parent was
      // taken.
      if (myKinds.contains(element.getKind())) result.add(element);
      for (Object child : element.getDasChildren(null)) {
        // Only DbElement children are walked; other children and everything under them are
        // skipped.
        if (child instanceof DbElement dbChild) collect(dbChild, result);
      }
    }
  }
}
