/*
 * Survey search data as picker names, plus the template id for a models array index.
 */
package com.teldarel.iconsystem.common.projects.survsearch;

import com.teldarel.iconsystem.common.base.Dao;

import java.util.List;

public interface SurveySearchDao extends Dao {
    List<String> getTemplateNames();
    int getTemplateId(int index);
}
