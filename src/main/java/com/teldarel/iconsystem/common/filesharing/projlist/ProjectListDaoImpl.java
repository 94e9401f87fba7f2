/*
 * Answers queries about a project's file-sharing listing from the JSON object that getData
 * returns: the current project, its sub-projects, a nested folder tree and the files in each
 * folder. Each folder is an object with a "details" array (index 0 is the id matched in lookups, 2
 * the name), a "subs" array of child folders and a "files" array of per-file arrays. Id lookups
 * use a depth-first search through "subs". Several methods treat folder id 0 as the top-level
 * "folders" list. JSON errors and unknown folders are caught, the stack trace is printed and a
 * fixed default is returned.
 */
package com.teldarel.iconsystem.common.filesharing.projlist;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListDaoImpl extends DaoImpl implements ProjectListDao {

	/**
	 * Tags the DAO with FILE_SHARE_PROJECT_LIST, the code the file-sharing search presenter checks
	 * before accepting the loaded data.
	 */
	public ProjectListDaoImpl() {
		super(DaoFactory.DaoCode.FILE_SHARE_PROJECT_LIST, "");
	}

	/**
	 * Depth-first search that returns the first folder whose details[0] equals folderId, or null
	 * if none matches. Example: with top-level folder A (id 5) holding child B (id 9), asking for
	 * 9 fails on A, recurses into A's "subs", matches B, and the next pass breaks with B.
	 */
	private JSONObject findFolderByID(int folderId) {
		try {
			JSONObject result = null;
			if(((JSONObject)getData()).getJSONArray("folders") != null) {
				for(int k = 0; k < ((JSONObject)getData()).getJSONArray("folders").length(); k++) {
					// The check sits at the top of the loop, so a match from the previous pass,
					// direct or recursive, ends the scan before a later sibling can overwrite it.
					if(result != null) {
						break;
					}
					if(((JSONObject)getData()).getJSONArray("folders").getJSONObject(k).getJSONArray("details").getInt(0) == folderId) {
						result = ((JSONObject)getData()).getJSONArray("folders").getJSONObject(k);
					}
					else {
						// A failing lookup returns null here, so the loop moves on to the next
						// top-level folder.
						result = recurseFindFolderById(folderId, ((JSONObject)getData()).getJSONArray("folders").getJSONObject(k).getJSONArray("subs"));
					}
				}
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same search as findFolderByID, one level down. org.json's getJSONArray throws if "subs" is
	 * absent. The exception is caught here and gives null, so the caller goes on to the next
	 * sibling.
	 */
	private JSONObject recurseFindFolderById(int folderId, JSONArray subs) {
		JSONObject result = null;
		try {
			if(subs != null) {
				for(int k = 0; k < subs.length(); k++) {
					if(result != null) {
						break;
					}
					if(subs.getJSONObject(k).getJSONArray("details").getInt(0) == folderId) {
						result = subs.getJSONObject(k);
					}
					else {
						result = recurseFindFolderById(folderId, subs.getJSONObject(k).getJSONArray("subs"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	@Override
	public String getFolderPath(int folderId) {
		try {
			String path = null;
			if(((JSONObject)getData()).getJSONArray("folders") != null) {
				for(int k = 0; k < ((JSONObject)getData()).getJSONArray("folders").length(); k++) {
					if(((JSONObject)getData()).getJSONArray("folders").getJSONObject(k).getJSONArray("details").getInt(0) == folderId) {
						return " / " + ((JSONObject)getData()).getJSONArray("folders").getJSONObject(k).getJSONArray("details").getString(2);
					} else {
						path = recurseFolderPath(((JSONObject)getData()).getJSONArray("folders").getJSONObject(k).getJSONArray("subs"), folderId);
						if(path != null) {
							return " / " + ((JSONObject)getData()).getJSONArray("folders").getJSONObject(k).getJSONArray("details").getString(2) + path;
						}
					}
				}
			}
			return path;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the path suffix for the matching folder within this subtree, or null. Each level on
	 * the way back prepends its own name.
	 */
	private String recurseFolderPath(JSONArray subs, int folderId) {
		String path = null;
		try {
			if(subs != null) {
				for(int k = 0; k < subs.length(); k++) {
					if(subs.getJSONObject(k).getJSONArray("details").getInt(0) == folderId) {
						return " / " + subs.getJSONObject(k).getJSONArray("details").getString(2);
					} else {
						path = recurseFolderPath(subs.getJSONObject(k).getJSONArray("subs"), folderId);
						if(path != null) {
							return " / " + subs.getJSONObject(k).getJSONArray("details").getString(2) + path;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return path;
	}

	@Override
	public int getProjectTypeId() {
		try {
			return ((JSONObject)getData()).getJSONObject("currentProject").getInt("projectTypeId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getParentId() {
		try {
			return ((JSONObject)getData()).getJSONObject("currentProject").getInt("parentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String getProjectPath() {
		try {
			return ((JSONObject)getData()).getJSONObject("currentProject").getString("path");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	public int getProjectId() {
		try {
			return ((JSONObject)getData()).getJSONObject("currentProject").getInt("projectId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getNumSubs() {
		try {
			return ((JSONObject)getData()).getJSONArray("subProjects").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getFolderParentId(int folderId) {
		if(folderId == 0) {
			return -1;
		}
		try {
			return findFolderByID(folderId).getJSONArray("details").getInt(1);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String getFolderType(int folderId) {
		if(folderId == 0) {
			return "";
		}
		try {
			return findFolderByID(folderId).getJSONArray("details").getString(3);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public int getSubProjectId(int index) {
		try {
			return ((JSONObject)getData()).getJSONArray("subProjects").getJSONObject(index).getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	@Override
	public int getSubProjectTypeId(int index) {
		try {
			return ((JSONObject)getData()).getJSONArray("subProjects").getJSONObject(index).getInt("typeId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	@Override
	public String getSubProjectName(int index) {
		try {
			return ((JSONObject)getData()).getJSONArray("subProjects").getJSONObject(index).getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getSubProjectStatus(int index) {
		try {
			return ((JSONObject)getData()).getJSONArray("subProjects").getJSONObject(index).getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}


	@Override
	public int getNumSubFolders(int folderId) {
		try {
			if(folderId == 0) {
				return ((JSONObject)getData()).getJSONArray("folders").length();
			} else {
				return findFolderByID(folderId).getJSONArray("subs").length();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public boolean canUpload(int folderId) {
		try {
			return findFolderByID(folderId).getJSONArray("details").getString(4).equals("1");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public int getSubFolderId(int folderId, int index) {
		try {
			if(folderId == 0) {
				return ((JSONObject)getData()).getJSONArray("folders").getJSONObject(index).getJSONArray("details").getInt(0);
			} else {
				return findFolderByID(folderId).getJSONArray("subs").getJSONObject(index).getJSONArray("details").getInt(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String getSubFolderName(int folderId, int index) {
		try {
			if(folderId == 0) {
				return ((JSONObject)getData()).getJSONArray("folders").getJSONObject(index).getJSONArray("details").getString(2);
			} else {
				return findFolderByID(folderId).getJSONArray("subs").getJSONObject(index).getJSONArray("details").getString(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getSubFolderType(int folderId, int index) {
		try {
			if(folderId == 0) {
				return ((JSONObject)getData()).getJSONArray("folders").getJSONObject(index).getJSONArray("details").getString(3);
			} else {
				return findFolderByID(folderId).getJSONArray("subs").getJSONObject(index).getJSONArray("details").getString(3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public int getNumFiles(int folderId) {
		try {
			return findFolderByID(folderId).getJSONArray("files").length();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getFileId(int folderId, int index) {
		try {
			return findFolderByID(folderId).getJSONArray("files").getJSONArray(index).getInt(0);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String getFileImage(int folderId, int index) {
		try {
			JSONObject folder = findFolderByID(folderId);
			return NetworkCalls.getInstance().getSiteUrl() + folder.getJSONArray("files").getJSONArray(index).getString(3);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getFileTitle(int folderId, int index) {
		try {
			return findFolderByID(folderId).getJSONArray("files").getJSONArray(index).getString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	public String getFileUploadDate(int folderId, int index) {
		try {
			return findFolderByID(folderId).getJSONArray("files").getJSONArray(index).getString(6);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean isFileLocked(int folderId, int index) {
		try {
			return findFolderByID(folderId).getJSONArray("files").getJSONArray(index).getString(4).equals("1");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		return true;
	}
}
