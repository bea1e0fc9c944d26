package com.intellij.database.run;

import com.intellij.database.datagrid.DataRequest;

/**
 * A console that runs the query language statements of its file: what the toolbars of consoles follow.
 */
public abstract class AbstractQueryLanguageConsole implements DataRequest.Owner {
}
