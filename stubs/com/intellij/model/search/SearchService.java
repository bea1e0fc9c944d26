// Stand-in for the IDE platform's SearchService: only what this project calls.
package com.intellij.model.search;

import com.intellij.openapi.project.Project;

public interface SearchService {
  static SearchService getInstance() {
    // A new instance each call here; the platform returns one application service.
    return new SearchService() {};
  }

  default SearchWordQueryBuilder searchWord(Project project, String word) {
    return new SearchWordQueryBuilder();
  }
}
