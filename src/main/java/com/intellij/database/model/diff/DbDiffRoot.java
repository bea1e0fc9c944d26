package com.intellij.database.model.diff;

import com.intellij.database.Dbms;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.ide.diff.DirDiffSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one side of a schema diff shares: its data source, the diff settings, the database of the other side and the
 * element the user compares.
 */
public class DbDiffRoot {
  private final DbDataSource myDataSource;
  private final DirDiffSettings mySettings;
  private final Dbms myOtherDbms;
  private final BasicElement myRootElement;

  /**
   * The data source may be null; getContent then makes scripts without a project.
   */
  public DbDiffRoot(@Nullable DbDataSource dataSource, @NotNull DirDiffSettings settings, @NotNull Dbms otherDbms, @NotNull BasicElement rootElement) {
    myDataSource = dataSource;
    mySettings = settings;
    myOtherDbms = otherDbms;
    myRootElement = rootElement;
  }

  public @Nullable DbDataSource getDataSource() {
    return myDataSource;
  }

  public @NotNull DirDiffSettings getSettings() {
    return mySettings;
  }

  /** The database of the other side. */
  public @NotNull Dbms getOtherDbms() {
    // Both getAltModel and DbDiffElement's alt elements are for this database, not for this side's
    // own.
    return myOtherDbms;
  }

  /**
   * The flag is kept apart from the model so that a null result is remembered as well, and the
   * model is made at most once.
   */
  private BasicModModel myAltModel;
  private boolean myAltModelMade;

  /**
   * An empty model of the other side's database, made on first use, in which elements of this side are made anew
   * to be compared with the other side; null when the project has no model of that database.
   */
  public @Nullable BasicModModel getAltModel() {
    if (!myAltModelMade) {
      // Its text storage is new, not shared with this side's model.
      myAltModel = new ModelFactory(new ModelTextStorage()).createModel(myOtherDbms);
      myAltModelMade = true;
    }
    return myAltModel;
  }

  /** The element the user compares; the tree may start at its parent. */
  public @NotNull BasicElement getRootElement() {
    // The tree may start at this element's parent. That parent then has the path "/" but is not
    // this element.
    return myRootElement;
  }
}
