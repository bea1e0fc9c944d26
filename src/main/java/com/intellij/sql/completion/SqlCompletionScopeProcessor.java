package com.intellij.sql.completion;

import com.intellij.sql.psi.SqlScopeProcessor;

/**
 * A scope processor that collects what completion may offer, rather than what a name resolves to.
 */
public interface SqlCompletionScopeProcessor extends SqlScopeProcessor {
}
