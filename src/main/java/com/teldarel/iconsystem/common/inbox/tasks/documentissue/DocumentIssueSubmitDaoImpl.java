/*
 * Submits a document-issued task as a posting DAO registered under the submit code.
 */
package com.teldarel.iconsystem.common.inbox.tasks.documentissue;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class DocumentIssueSubmitDaoImpl extends DaoImpl implements DocumentIssueSubmitDao {

    public DocumentIssueSubmitDaoImpl() {
        super(DaoFactory.DaoCode.DOCUMENT_ISSUE_SUBMIT_DAO, "");
        // Set here so every instance posts before setData and loadData are called.
        setIsPosting();
    }
}
