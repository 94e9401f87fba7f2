/*
 * Presenter for a folder-picker dialog that starts in the public Downloads directory and shows its
 * subdirectories, sorted by name without regard to case. Up, item clicks and folder creation all
 * end in setAdapter, which rebuilds currentFolderContents and then hands the view a fresh adapter
 * over that list. Adapter positions index that same list, so it must be rebuilt before the adapter
 * is made. Selecting passes currentFolder to the listener and dismisses the dialog.
 */
package com.teldarel.iconsystem.android.system_folder_select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.base.ActivityView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemFolderSelectDialogPresenter
{
	private final SystemFolderSelectDialog view;
	private final SystemFolderSelectedListener callback;

	private File currentFolder;
	/**
	 * Only the subdirectories of currentFolder, in sorted order, as built by the last
	 * updateContents call.
	 */
	private List<File> currentFolderContents;

	public SystemFolderSelectDialogPresenter(SystemFolderSelectDialog view, SystemFolderSelectedListener callback)
	{
		this.view = view;
		this.callback = callback;

		// mkdirs makes sure Downloads exists before it is listed; its result is ignored because a
		// missing folder just lists as empty.
		currentFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		if (currentFolder != null)
		{
			currentFolder.mkdirs();
			setAdapter();
		}
	}

	public void upPressed()
	{
		// At the external storage root the folder stays put but the list is still rebuilt;
		// otherwise getParentFile moves up one level.
		if (currentFolder.equals(Environment.getExternalStorageDirectory()))
		{
			((ActivityView) AppController.getInstance().getCurrentActivity()).showSnack("You are at the root level");
			setAdapter();
		}
		else
		{
			currentFolder = currentFolder.getParentFile();
			setAdapter();
		}
	}

	public void addGroupPressed()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(view.getActivity());
		LinearLayout layout = (LinearLayout) View.inflate(AppController.getInstance().getCurrentActivity(), R.layout.dialog_single_edit_text, null);
		b.setView(layout);

		final AlertDialog dialog = b.create();

		final EditText editText = (EditText) layout.findViewById(R.id.editText);

		((TextView) layout.findViewById(R.id.title)).setText("Add Group");

		((TextView) layout.findViewById(R.id.cancel)).setText("CANCEL");
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});

		((TextView) layout.findViewById(R.id.select)).setText("SAVE");
		layout.findViewById(R.id.select).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (editText.getText().toString().trim().isEmpty())
				{
					((ActivityView) AppController.getInstance().getCurrentActivity()).showSnack("Please enter a valid name");
				}
				else
				{
					// The new folder goes directly under currentFolder with the trimmed name.
					// mkdir returns false if it already exists or cannot be made, so the dialog
					// stays open and a snack is shown. On success the list is rebuilt, but
					// currentFolder does not change.
					if (new File(currentFolder.getAbsolutePath() + "/" + editText.getText().toString().trim()).mkdir())
					{
						setAdapter();
						dialog.dismiss();
					}
					else
					{
						((ActivityView) AppController.getInstance().getCurrentActivity()).showSnack("Failed to create folder");
					}
				}
			}
		});

		dialog.show();
	}

	public void itemClicked(int position)
	{
		// Position indexes the list from the last rebuild, so position 2 opens the third folder in
		// sorted order.
		currentFolder = currentFolderContents.get(position);
		setAdapter();
	}

	private void setAdapter()
	{
		// Must run first, because the adapter below is built from currentFolderContents.
		updateContents();

		view.setNavCrumb(currentFolder.getAbsolutePath());
		view.setRcAdapter(new SystemFolderSelectRVAdapter(currentFolderContents, this));
	}

	private void updateContents()
	{
		currentFolderContents = new ArrayList<>();
		File[] children = currentFolder.listFiles();
		// listFiles gives null when the path can't be listed; the empty array then yields an empty
		// list, which the adapter shows as "No Subfolders".
		for (File child : children != null ? children : new File[0])
		{
			if (child.isDirectory())
			{
				currentFolderContents.add(child);
			}
		}
		Collections.sort(currentFolderContents, new SortIgnoreCase());
	}

	@SuppressLint("DefaultLocale")
	private class SortIgnoreCase implements Comparator<File>
	{
		public int compare(File o1, File o2)
		{
			String s1 = o1.getName();
			String s2 = o2.getName();

			// Lower-casing both names gives a case-insensitive order, e.g. "apps", "Music",
			// "photos". It uses the default locale, hence the lint suppression.
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}
	}

	public void selectPressed()
	{
		// The folder being browsed, not a clicked row, is what gets selected.
		callback.folderSelected(currentFolder);
		view.getDialog().dismiss();
	}

	public interface SystemFolderSelectedListener
	{
		void folderSelected(File folder);
	}
}
