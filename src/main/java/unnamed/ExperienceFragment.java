/*
 * Shows the experience level passed in the arguments, by ordinal, as its label. On continue it
 * logs an analytics event and sends the level with the stored auth token to the server. Without
 * waiting for the answer, it opens the profile picture uploader.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaScreen;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.timer2.backend.models.BoardingRequest;
import co.welvotro.timer2.backend.models.BoardingResponse;
import co.welvotro.timer2.backend.models.Experience;
import co.welvotro.ui.ProfileImageUploader;

/**
 * The experience chosen on the experience screen ("arg_text": its ordinal): shows it, and on
 * continue sends it to the app server (/boarding/update) and asks for a profile picture, whose
 * answer (request 22) takes the screen home.
 */
public class ExperienceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experience, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was made without arguments. The label is picked
        // by the parsed level's ordinal, so the label array must keep the enum's order.
        final Experience experience = Experience.parse(requireArguments().getInt("arg_text"));
        String[] labels = getResources().getStringArray(R.array.experience_labels);
        ((TextView) view.findViewById(R.id.experience_text)).setText(labels[experience.ordinal()]);
        view.findViewById(R.id.experience_continue).setOnClickListener(v -> {
            GaEvent.EXPERIENCE.fire(GaScreen.ACCOUNT_VIEW, requireContext(), experience.name());
            BoardingRequest request = new BoardingRequest().setExperience(experience);
            // The auth token is read from local prefs at tap time, not when the screen opens.
            request.setToken(new LocalPrefs(requireContext()).getAuthToken());
            // The request is fired and not awaited. The uploader opens whatever the server
            // answers, and a failed send is not shown here.
            new RequestExecutor<BoardingRequest, BoardingResponse>() {}.execute(request);
            // Started from the activity, so request code 22's result goes to the activity's
            // onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(new Intent(requireContext(), ProfileImageUploader.class), 22);
        });
    }
}
