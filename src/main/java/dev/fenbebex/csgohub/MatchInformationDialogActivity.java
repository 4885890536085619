/*
 * Shows the teams and per-map results of one ended match in a modal window. onCreate needs the
 * match id and a long title as intent extras; without them the activity closes. The background
 * task shows a spinner, fetches the match info and turns it into an HTML result string off the
 * main thread, then reveals the bold title and the results. onDestroy cancels the task if it has
 * not finished.
 */
package dev.fenbebex.csgohub;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import dev.fenbebex.csgohub.classes.MatchAdditionalInfo;

/**
 * 
 * class displaying match information in modal window
 * 
 */
public class MatchInformationDialogActivity extends Activity
{
	MatchAdditionalInfo mInfo;

	@InjectView(R.id.progress_bar)
	ProgressBar progress_bar;

	@InjectView(R.id.tvMatchTeams)
	TextView tvMatchTeams;

	@InjectView(R.id.tvMatchMapsResult)
	TextView tvMatchMapsResult;

	String matchId, title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_information_dialog);
		// If either extra is missing, the activity finishes before any views are bound or the task
		// starts.
		if (getIntent().hasExtra(Consts.MATCHID) && getIntent().hasExtra("longTitle")) {
			matchId = getIntent().getStringExtra(Consts.MATCHID);
			title = getIntent().getStringExtra("longTitle");

			// This must follow setContentView, because the injector looks the views up in the
			// inflated layout.
			ButterKnife.inject(this);

			mTask = null;
			mTask = new getMatchDetails();
			mTask.execute();
		}
		else {
			finish();
		}
	}

	getMatchDetails mTask;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels unfinished work when the dialog is closed for good; a pause lets it finish.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	private class getMatchDetails extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Stays empty until doInBackground fills it.
		 */
		String mapsResult = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the fetch, so only the spinner is visible while
			// loading.
			progress_bar.setVisibility(View.VISIBLE);
			tvMatchMapsResult.setVisibility(View.GONE);
			tvMatchTeams.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// fetch info about this match
			mInfo = new Utils(MatchInformationDialogActivity.this).getEndedMatchInfo(matchId);
			mapsResult = new Utils(MatchInformationDialogActivity.this).parseMatchMapResult(mInfo);
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			// onPostExecute is already on the main thread, so this Runnable runs right away.
			MatchInformationDialogActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Skips the view updates if the task was cancelled, for example in onDestroy.
					if (!isCancelled()) {
						// The title is parsed as HTML inside <b> tags, so any markup in the title
						// is interpreted too.
						tvMatchTeams.setText(Html.fromHtml("<b>" + title + "</b>"));
						tvMatchMapsResult.setText(Html.fromHtml(mapsResult));
						progress_bar.setVisibility(View.GONE);
						tvMatchMapsResult.setVisibility(View.VISIBLE);
						tvMatchTeams.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

}
