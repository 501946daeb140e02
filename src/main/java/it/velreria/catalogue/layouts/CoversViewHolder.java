/*
 * Builds the view for one showcase of the shared list: a square cover image with the title beneath
 * it. The image loader loads the cover asynchronously and must already be initialised, which
 * DM_App does. CurrentState.showcasesList must be set and i must be a valid index into it.
 */
package it.velreria.catalogue.layouts;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.velreria.catalogue.controller.CurrentState;
import it.velreria.catalogue.model.Showcase;

/**
 * The cover of showcase i of CurrentState.showcasesList: its image with its title below.
 */
public class CoversViewHolder {

	private RelativeLayout relativeLayout;

	public CoversViewHolder(Context context, int i) {
		Showcase showcase = CurrentState.showcasesList.get(i);
		// 120dp in pixels, for example 240 on a screen with density 2.0.
		int size = (int) (120 * context.getResources().getDisplayMetrics().density);

		ImageView cover = new ImageView(context);
		cover.setId(android.R.id.icon);
		cover.setBackgroundColor(Color.LTGRAY);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(showcase.cover, cover);

		TextView title = new TextView(context);
		title.setId(android.R.id.title);
		title.setText(showcase.title);

		relativeLayout = new RelativeLayout(context);
		relativeLayout.addView(cover, new RelativeLayout.LayoutParams(size, size));
		RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(size, LayoutParams.WRAP_CONTENT);
		// BELOW finds the cover by the id set above, which places the title under it.
		below.addRule(RelativeLayout.BELOW, android.R.id.icon);
		relativeLayout.addView(title, below);
		relativeLayout.setPadding(8, 8, 8, 8);
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}
}
