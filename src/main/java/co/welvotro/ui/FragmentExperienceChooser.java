/*
 * Experience chooser with five labelled items; clicking one stacks a detail fragment for the
 * matching Experience value over the chooser, which Back then reveals again.
 */
package co.welvotro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.welvotro.timer2.backend.models.Experience;

import com.dortevik.zentimerlite2.R;

import unnamed.ExperienceFragment;
import unnamed.HostedFragment;

public class FragmentExperienceChooser extends
		HostedFragment<ActivityExperience> implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_experience_chooser,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Each item layout holds a child with id label that receives its text; item_0 is wired
		// last but behaves like the others.
		View item1 = view.findViewById(R.id.item_1);
		item1.setOnClickListener(this);
		((TextView) item1.findViewById(R.id.label)).setText( 
				getString(R.string.experience_1_label));

		View item2 = view.findViewById(R.id.item_2);
		item2.setOnClickListener(this);
		((TextView) item2.findViewById(R.id.label)).setText(
				getString(R.string.experience_2_label));

		View item3 = view.findViewById(R.id.item_3);
		item3.setOnClickListener(this);
		((TextView) item3.findViewById(R.id.label)).setText(
				getString(R.string.experience_3_label));

		View item4 = view.findViewById(R.id.item_4);
		item4.setOnClickListener(this);
		((TextView) item4.findViewById(R.id.label)).setText(
				getString(R.string.experience_4_label));

		View item0 = view.findViewById(R.id.item_0);
		item0.setOnClickListener(this);
		((TextView) item0.findViewById(R.id.label)).setText(
				getString(R.string.experience_0_label));
	}

	@Override
	public void onClick(View v) {
		// item_1 to item_4 map to NONE, TWO_TO_TWELVE, MORE_THAN_12 and TEACHER, and item_0 maps
		// to DIFFERENT, so the id numbers and the enum order differ.
		switch (v.getId()) {
		case R.id.item_1:
			showExperienceFragment(Experience.NONE);
			break;
		case R.id.item_2:
			showExperienceFragment(Experience.TWO_TO_TWELVE);
			break;
		case R.id.item_3:
			showExperienceFragment(Experience.MORE_THAN_12);
			break;
		case R.id.item_4:
			showExperienceFragment(Experience.TEACHER);
			break;
		case R.id.item_0:
			showExperienceFragment(Experience.DIFFERENT);
			break;
		default:
			throw new IllegalStateException("Unexpected view click received! Clicked: " + v);
		}
	}

	private void showExperienceFragment(Experience experience) {
		// A click that arrives after the fragment is detached is dropped instead of committing a
		// transaction.
		if (getActivity() != null) {
			Bundle args = new Bundle(1);
			// Only the ordinal is passed, so the receiver depends on the Experience declaration
			// order; reordering the enum changes what it resolves.
			args.putInt("arg_text", experience.ordinal());
			ExperienceFragment fragment = new ExperienceFragment();
			fragment.setArguments(args);
			// The chooser is hidden, not removed, and the transaction goes on the back stack, so
			// Back pops the detail fragment and shows the chooser again with the fade-in and
			// slide-out animations.
			getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.settings_slide_in_from_right, R.anim.fade_out,
					R.anim.fade_in, R.anim.settings_slide_out_to_right).hide(this).add(R.id.fragment_container, fragment)
					.show(fragment).addToBackStack(null).commit();
		}
	}

}
