/*
 * Carries the two DbDiffElement sides from SchemaDiffAction to SchemaDiffTool, which accepts only
 * this request type.
 */
package com.intellij.database.model.diff;

import com.intellij.database.DatabaseBundle;
import com.intellij.diff.requests.DiffRequest;

import org.jetbrains.annotations.Nullable;

class SchemaDiffRequest extends DiffRequest {
  /**
   * The left side, whose root also supplies the viewer settings.
   */
  final DbDiffElement first;
  final DbDiffElement second;

  SchemaDiffRequest(DbDiffElement first, DbDiffElement second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public @Nullable String getTitle() {
    return DatabaseBundle.message("dialog.title.schema.diff");
  }
}
