/*
 * WebViewClient that intercepts every link the page follows and routes it by URL pattern. Mailto
 * links start an email, and datasheet, download and project links go to the presenter. Links
 * ending in .mp4 ask before handing off to a video player app, and anything else goes to the
 * activity's openUrl. The presenter routes cast to GeneralDatasheetFragmentPresenter, so those
 * links expect that presenter type.
 */
package com.teldarel.iconsystem.android.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.datasheets.general.GeneralDatasheetFragmentPresenter;
import com.teldarel.iconsystem.common.utils.NetworkCalls;

public class ICONWebViewClient extends WebViewClient
{
	private final BasePresenter presenter;

	public ICONWebViewClient(BasePresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		final NetworkCalls networkCalls = NetworkCalls.getInstance();
		final AppCompatActivity currentActivity = AppController.getInstance().getCurrentActivity();

		if (url.contains("mailto:")){
			presenter.getActivity().sendEmail(null, null, new String[]{url.split("mailto:")[1]}, null);
			return true;
		}

		// Relative links are resolved against the site URL before being handled
		if (url.startsWith("/")){
			url = networkCalls.getSiteUrl() + url;
		}

		// These checks run in order on the lower-cased URL, so a URL that matches several patterns
		// takes the first branch.
		if(url.toLowerCase().contains("itemdatasheets")){
			((GeneralDatasheetFragmentPresenter)presenter).loadDatasheet(url);
		}
		else if (url.toLowerCase().contains("/projects/popups/download.asp"))
		{
			((GeneralDatasheetFragmentPresenter)presenter).downloadFile(url,presenter.getActivity().getTempFileLocation());
		}
		else if (url.toLowerCase().contains("projectid="))
		{
			// The id runs from the last "projectid=" up to the next "&". For example,
			// "...?ProjectID=42&x=1" yields "42", lower-cased like the rest.
			String arr[] = url.toLowerCase().split("projectid=");
			String id = arr[arr.length - 1].split("&")[0];
			((GeneralDatasheetFragmentPresenter)presenter).loadProject(id);
		}
		else if (url.endsWith(".mp4"))
		{
			// The .mp4 test is case-sensitive, unlike those above; the user confirms before the
			// app hands the link to another app.
			final AlertDialog.Builder b = new AlertDialog.Builder(currentActivity);
			final LinearLayout layout = (LinearLayout) View.inflate(currentActivity, R.layout.dialog_single_text_view, null);
			b.setView(layout);

			final AlertDialog dialog = b.create();

			((TextView) layout.findViewById(R.id.textView)).setText("This link will open in a video player app, would you like to continue?");
			((TextView) layout.findViewById(R.id.title)).setText("Leaving IconSystem");

			((TextView) layout.findViewById(R.id.cancel)).setText("STAY HERE");
			layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dialog.dismiss();
				}
			});

			((TextView) layout.findViewById(R.id.select)).setText("CONTINUE");
			// The anonymous listener needs a final copy because url was reassigned above.
			final String theFinalUrl = url;
			layout.findViewById(R.id.select).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					// The explicit video MIME type lets the system pick a video player app for the
					// link.
					videoIntent.setDataAndType(Uri.parse(theFinalUrl), "video/mp4");
					AppController.getInstance().getCurrentActivity().startActivity(videoIntent);
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		else
		{
			presenter.getActivity().openUrl(url);
		}

		// Every branch returns true, so the WebView never navigates to the link itself.
		return true;
	}
}
