/*
 * A city search panel. Each keystroke shows or hides the clear button, and after a one-second
 * pause any query of three or more characters is searched through the injected InsightService.
 * Results are listed in a RecyclerView. Non-empty responses go into a static cache keyed by the
 * exact query, shared by all instances. A response is displayed only if its query still matches
 * the field, ignoring case. Picking a row stores that city and dismisses the panel. Dismissal
 * either hides at once or slides down to the anchor view's top, then reports the city to the
 * CitySelectionListener, or null if the field is empty.
 */
package co.welvotro.timer.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.analytics.InsightAnalyticsAction;
import co.welvotro.android.analytics.InsightAnalyticsLabel;
import co.welvotro.android.analytics.InsightAnalyticsScreen;
import co.welvotro.android.auth.ui.AuthenticationActivity;
import co.welvotro.android.base.FrameLayoutWithLifecycle;
import co.welvotro.android.common.model.City;
import co.welvotro.timer.data.InsightService;
import co.welvotro.timer.data.model.api.CitySearchResponse;
import co.welvotro.timer.data.model.api.GeneralResponse;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava2.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import android.animation.AnimatorListenerAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.Logger2;
import unnamed.R;

public class InsightCitySearchView extends FrameLayoutWithLifecycle {
  /**
   * Keys are case-sensitive, while showResults compares case-insensitively. Nothing here removes
   * entries.
   */
  private static HashMap<String, CitySearchResponse> searchCache = new HashMap();
  private CityAdapter adapter;

  public InsightService insightService;
  private View anchorView;

  private ImageButton cancelButton;

  CitySelectionListener listener;

  /**
   * This stays null until a row is picked or setCityData is called, and the clear button resets
   * it.
   */
  private City selectedCity = null;

  private EditText inputField;

  private ImageButton clearButton;
  private RecyclerView recyclerView;

  public InsightCitySearchView(Context context) {
    super(context);
    init(context);
  }

  private void bindViews() {
    cancelButton = findViewById(R.id.button_cancel);
    inputField = findViewById(R.id.text_input_city_name);
    clearButton = findViewById(R.id.button_clear);
    recyclerView = findViewById(R.id.recycler_view);
    // Searches once typing pauses and the query is long enough
    addDisposable(RxTextView.textChanges(inputField)
        .doOnNext(charSequence -> updateClearButton(charSequence))
        .debounce(1000, TimeUnit.MILLISECONDS, Schedulers.io())
        .filter(charSequence -> hasMinLength(charSequence))
        .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(charSequence -> search(charSequence)));
    cancelButton.setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View view) {
        dismiss();
      }
    });
    clearButton.setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Clearing the text emits an empty value, which hides the clear button but is filtered out
        // before any search.
        inputField.setText("");
        selectedCity = null;
        AuthenticationActivity.Companion.fireEvent(InsightAnalyticsAction.DELETE_LOCATION_TEXT, InsightAnalyticsScreen.ONBOARDING_LOCATION_LOOKUP, (InsightAnalyticsLabel) null);
      }
    });
    adapter = new CityAdapter();
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    this.recyclerView.setAdapter(adapter);
  }

  private void updateClearButton(CharSequence charSequence) throws Exception {
    // 0 and 8 are View.VISIBLE and View.GONE.
    clearButton.setVisibility(charSequence.length() > 0 ? 0 : 8);
  }

  private static boolean hasMinLength(CharSequence charSequence) throws Exception {
    return charSequence.length() > 2;
  }

  private void search(CharSequence charSequence) throws Exception {
    searchCities(charSequence.toString());
  }

  public final void dismiss() {
    View view = anchorView;
    int i = 0;
    if (view != null) {
      i = view.getTop();
    }
    // With no anchor or an anchor at top 0, the panel is hidden at once and the listener is called
    // synchronously.
    if (i == 0) {
      setVisibility(View.GONE);
      if (listener != null) {
        // Any non-empty text reports selectedCity, even text typed after a pick. Empty text always
        // reports null.
        if (inputField.getText().length() <= 0) {
          listener.onCitySelected(null);
        } else {
          listener.onCitySelected(selectedCity);
        }
      }
    } else {
      // The panel slides down by the anchor's top in pixels. It keeps its visibility and only ends
      // up translated, and the listener is called when the animation ends.
      setTranslationY(0.0f);
      animate().translationY((float) i).setListener(new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animator) {
          super.onAnimationEnd(animator);
          if (listener != null) {
            listener.onCitySelected(inputField.getText().length() <= 0 ? null : selectedCity);
          }
        }
      }).start();
    }
    // CANCEL_LOCATION is fired on every dismiss, including one that follows picking a row.
    AuthenticationActivity.Companion.fireEvent(InsightAnalyticsAction.CANCEL_LOCATION, InsightAnalyticsScreen.ONBOARDING_LOCATION_LOOKUP, (InsightAnalyticsLabel) null);
  }

  private synchronized void searchCities(final String query) {
    if (insightService == null) {
      Logger2.error("Couldn't do search, Insight service was null");
    }
    if (TextUtils.isEmpty(query)) {
      adapter.setCities(null);
      return;
    }
    // A cache hit is shown synchronously, with no request made.
    if (searchCache.containsKey(query)) {
      showResults(query, searchCache.get(query));
      return;
    }
    // observeOn comes before map, so map and both consumers run on the main thread, while the
    // request itself is subscribed on io.
    addDisposable(insightService.searchCity(query, 10).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).map(new Function<Result<GeneralResponse<CitySearchResponse>>, CitySearchResponse>() {
      @Override
      public final CitySearchResponse apply(Result<GeneralResponse<CitySearchResponse>> result) throws Exception {
        Logger2.debug("Get city[%s] search result[%s]", query, result);
        // A non-successful response becomes an error. So does a network failure, where response()
        // is null. Both end in the error consumer, which only logs and leaves the list unchanged.
        if (!result.response().isSuccessful()) {
          throw new RuntimeException("Error code: " + result.response().code());
        }
        return result.response().body().getData();
      }
    }).subscribe(new Consumer<CitySearchResponse>() {
      @Override
      public final void accept(final CitySearchResponse citySearchResponse) throws Exception {
        showResults(query, citySearchResponse);
      }
    }, new Consumer<Throwable>() {
      @Override
      public final void accept(final Throwable th) throws Exception {
        Logger2.exception(th, "search city failed");
      }
    }));
  }

  private void showResults(String str, CitySearchResponse citySearchResponse) {
    // Only responses with results are cached, so an empty result is fetched again next time.
    if (!TextUtils.isEmpty(str) && citySearchResponse != null && citySearchResponse.getTotal() > 0) {
      searchCache.put(str, citySearchResponse);
    }
    if (TextUtils.isEmpty(str) && inputField.getText().length() <= 0) {
      adapter.setCities(null);
    } else if (str.equalsIgnoreCase(inputField.getText().toString())) {
      if (citySearchResponse == null) {
        adapter.setCities(null);
      } else {
        adapter.setCities(citySearchResponse.getCities());
      }
    }
  }

  public void setCitySearchListener(CitySelectionListener citySelectionListener) {
    listener = citySelectionListener;
  }

  public void setCityData(City city) {
    selectedCity = city;
    City city2 = selectedCity;
    if (city2 != null) {
      // Setting the text goes through the text stream, so a name of three or more characters
      // triggers a search after the debounce. The cursor is then moved to the end.
      inputField.setText(city2.getName());
      inputField.setSelection(selectedCity.getName().length());
    }
  }

  public interface CitySelectionListener {

    void onCitySelected(City city);
  }

  final class CityViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;

    public CityViewHolder(View view) {
      super(view);
      nameView = view.findViewById(R.id.text_view_name);
    }
  }

  final class CityAdapter extends RecyclerView.Adapter {
    List<City> cities;

    CityAdapter() {
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      final CityViewHolder cityViewHolder = (CityViewHolder) viewHolder;
      final City city = cities.get(i);
      cityViewHolder.nameView.setText(city.getName());
      cityViewHolder.itemView.setOnClickListener(new OnClickListener() {
        @Override
        public final void onClick(View view) {
          // The city is stored only when a listener exists, but the panel is dismissed either way.
          if (listener != null) {
            setCityData(city);
          }
          dismiss();
        }
      });
    }

    @Override
    public final int getItemCount() {
      List<City> list = cities;
      if (list == null) {
        return 0;
      }
      return list.size();
    }

    /**
     * A null list shows zero rows.
     */
    public final void setCities(List<City> list) {
      cities = list;
      notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      return new CityViewHolder(((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.it_layout_city_search_item, viewGroup, false));
    }
  }

  public InsightCitySearchView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init(context);
  }

  public InsightCitySearchView(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    init(context);
  }

  /**
   * The layout must be inflated before bindViews, whose findViewById calls search these children.
   * Injection fills insightService, which is read only when a search runs.
   */
  private void init(Context context) {
    inflate(context, R.layout.it_layout_city_search, this);
    InsightApplication.Companion companion = InsightApplication.companion;
    InsightApplication.Companion.getAppComponent().inject(this);
    bindViews();
  }
}
