/*
 * Shows one of seven permission slides at a time by hiding the others inside a single fragment
 * transaction, adding a slide under the tag "slide"+position the first time it is reached. The
 * current position is kept in current, saved across recreation, and used by the back and next
 * buttons. Done records the intro as finished and moves on to home.
 */
package biblia.sagrada.catolica.offline;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.intro.PermissionIntroFragment;
import biblia.sagrada.catolica.offline.core.AppUtils;

/**
 * The intro: the permission slides one after another, with back, next and, on the last, done.
 * A slide is created when first shown and kept, and is told when it comes into view, as a pager
 * would.
 */
public class IntroActivity extends Activity implements View.OnClickListener {

	/**
	 * Positions run from 0 to 6; the last one shows done instead of next.
	 */
	private static final int SLIDES = 7;
	private int current;
	private View back, next, done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_intro);
		back = findViewById(R.id.intro_back);
		next = findViewById(R.id.intro_next);
		done = findViewById(R.id.intro_done);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		done.setOnClickListener(this);
		// After recreation the FragmentManager still holds the added slides under their tags, so
		// show finds them instead of adding them again.
		show(savedInstanceState == null ? 0 : savedInstanceState.getInt("slide"));
	}

	/**
	 * Returns null for a slide that has never been added; each call looks the tag up again.
	 */
	private PermissionIntroFragment slide(int position) {
		return (PermissionIntroFragment) getFragmentManager().findFragmentByTag("slide" + position);
	}

	private void show(int position) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < SLIDES; i++) {
			// Every other existing slide is marked not visible and hidden, so exactly one slide is
			// shown after the commit.
			if (i != position && slide(i) != null) {
				slide(i).setUserVisibleHint(false);
				transaction.hide(slide(i));
			}
		}
		// The first visit creates the slide, passing its position and the total count.
		if (slide(position) == null) {
			transaction.add(R.id.intro_slides, PermissionIntroFragment.newInstance(position, SLIDES), "slide" + position);
		} else {
			transaction.show(slide(position));
		}
		transaction.commit();
		// Runs the commit at once; without this, slide(position) below would still return null for
		// a slide that was just added, and setUserVisibleHint would throw.
		manager.executePendingTransactions();
		current = position;
		slide(position).setUserVisibleHint(true);

		// Back uses INVISIBLE so it keeps its space on the first slide, while next and done swap
		// with GONE. Hidden buttons take no clicks, so current stays within 0..6.
		back.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		next.setVisibility(position < SLIDES - 1 ? View.VISIBLE : View.GONE);
		done.setVisibility(position == SLIDES - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view == back) {
			show(current - 1);
		} else if (view == next) {
			show(current + 1);
		} else {
			// With introDone stored, Splash opens home directly from then on.
			AppUtils.INSTANCE.getPreferences(this).edit().putBoolean("introDone", true).apply();
			startActivity(new Intent(this, ProloComer.class).putExtra("Ref", "IntroActivity"));
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to return to the same slide.
		outState.putInt("slide", current);
	}
}
