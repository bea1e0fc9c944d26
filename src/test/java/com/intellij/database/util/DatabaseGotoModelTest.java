/*
 * Checks the shared behaviour of goto models for database objects. Two empty subclasses show that
 * the saved check-box state is kept per model class: a new instance of the same class reads it
 * back, while the other class keeps its default. A second test shows how a full name is resolved
 * from the contributors in the order they are given, falling back to the plain name.
 */
package com.intellij.database.util;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseGotoModelTest {
  /**
   * Stub project that stores no user data.
   */
  private static Project project() {
    return new Project() {
      @Override
      public <T> T getUserData(Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(Key<T> key, T value) {
      }
    };
  }

  /**
   * TableGoto and RoutineGoto differ only in class, which is what lets the test see that the saved
   * state is keyed per model class.
   */
  private static class TableGoto extends DatabaseGotoModel {
    TableGoto(Project project, ChooseByNameContributor... contributors) {
      super(project, contributors);
    }
  }

  private static class RoutineGoto extends DatabaseGotoModel {
    RoutineGoto(Project project, ChooseByNameContributor... contributors) {
      super(project, contributors);
    }
  }

  @Test
  void checkBoxStateIsKeptPerModelKind() {
    Project project = project();
    TableGoto tables = new TableGoto(project);
    RoutineGoto routines = new RoutineGoto(project);
    // Until something is saved, the check box starts unchecked.
    assertFalse(tables.loadInitialCheckBoxState());
    tables.saveInitialCheckBoxState(true);
    // A fresh instance reads true, so the state outlives the instance that saved it.
    assertTrue(new TableGoto(project).loadInitialCheckBoxState());
    // Saving for TableGoto does not affect RoutineGoto.
    assertFalse(routines.loadInitialCheckBoxState());
    assertEquals("No matches found", tables.getNotFoundMessage());
    assertFalse(tables.willOpenEditor());
  }

  @Test
  void fullNameComesFromTheFirstContributorThatKnowsIt() {
    NavigationItem users = () -> "users";
    // Returns null for every item, so it never supplies a qualified name.
    GotoClassContributor unknown = item -> null;
    GotoClassContributor qualifying = new GotoClassContributor() {
      @Override
      public String getQualifiedName(NavigationItem item) {
        return "public." + item.getName();
      }

      @Override
      public String getQualifiedNameSeparator() {
        return ".";
      }
    };
    // The unknown contributor comes first; its null is skipped and "public.users" comes from the
    // next one.
    TableGoto model = new TableGoto(project(), unknown, qualifying);
    assertEquals("public.users", model.getFullName(users));
    // Only the qualifying contributor's separator appears in the result.
    assertArrayEquals(new String[]{"."}, model.getSeparators());
    // no contributor knows it: the plain name
    assertEquals("users", new TableGoto(project(), unknown).getFullName(users));
  }
}
