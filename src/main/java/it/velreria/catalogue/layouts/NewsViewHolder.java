/*
 * Builds a vertical view with the title and date of one item of the shared news feed;
 * CurrentState.currentFeed must be set and i must be within its items.
 */
package it.velreria.catalogue.layouts;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.velreria.catalogue.controller.CurrentState;
import it.velreria.catalogue.model.RssItem;

/**
 * News item i of CurrentState.currentFeed: its title and date.
 */
public class NewsViewHolder {

	private LinearLayout linearLayout;

	public NewsViewHolder(Context context, int i) {
		RssItem item = CurrentState.currentFeed.getRssItems().get(i);

		TextView title = new TextView(context);
		title.setId(android.R.id.title);
		title.setText(item.title);

		TextView date = new TextView(context);
		date.setId(android.R.id.summary);
		// pubDate is shown as the feed's raw text, without parsing.
		date.setText(item.pubDate);

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(8, 8, 8, 8);
		linearLayout.addView(title);
		linearLayout.addView(date);
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}
}
