package co.welvotro.timer.ui.view.home;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import javax.inject.Inject;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.utils.network.NetworkObserver;
import co.welvotro.android.utils.network.UnreadStatus;

import co.welvotro.android.analytics.mparticle.MParticleLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger2;
import unnamed.R2;
import unnamed.TabSelectionState;
import unnamed.TabStateStore;
import unnamed.UnreadStatusObserver;

public class InsightTabBarView extends FrameLayout {

  /** Inject {@link TabStateStore} using Dagger component */
  @Inject
  public TabStateStore tabStateStore;

  /** Inject {@link TabSelectionState} using Dagger component */
  @Inject
  public TabSelectionState tabSelectionState;

  /**
   * Inject {@link UnreadStatusObserver} using Dagger component, which provides the unread
   * status for the profile red dot indicator
   */
  @Inject
  public UnreadStatusObserver unreadStatusSource;

  @Inject
  public NetworkObserver networkObserver;

  /** Inject {@link MParticleLogger} using Dagger component */
  @Inject
  public MParticleLogger homePresenter;

  private View homeTab;

  private View guidedTab;

  private View timerTab;

  private View coursesTab;

  private View profileTab;

  private View profileRedDot;

  private int activatedTab;

  private OnTabItemClickListener tabItemClickListener;

  private Disposable unreadSubscription;

  public InsightTabBarView(Context context) {
    super(context);
    initView(context);
  }

  public InsightTabBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public InsightTabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public InsightTabBarView(Context context, AttributeSet attrs, int defStyleAttr, int
      defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  private void initView(Context context) {
    InsightApplication.Companion.getAppComponent().inject(this);

    inflate(context, R2.layout.it_ui_view_tabbar, this);

    homeTab = findViewById(R2.id.tabBarTabHome);
    guidedTab = findViewById(R2.id.tabBarTabGuided);
    timerTab = findViewById(R2.id.tabBarTabTimer);
    coursesTab = findViewById(R2.id.tabBarTabCourses);
    profileTab = findViewById(R2.id.tabBarTabProfile);
    profileRedDot = findViewById(R2.id.tabBarTabProfileRedDot);

    // Tab indices: 0 home, 1 guided, 2 courses, 3 profile; the timer tab reports -1.
    homeTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tabItemClickListener != null) {
          tabItemClickListener.onTabItemClick(0);
        }
      }
    });

    guidedTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tabItemClickListener != null) {
          tabItemClickListener.onTabItemClick(1);
        }
      }
    });

    timerTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tabItemClickListener != null) {
          tabItemClickListener.onTabItemClick(-1);
        }
      }
    });

    coursesTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tabItemClickListener != null) {
          tabItemClickListener.onTabItemClick(2);
        }
      }
    });

    profileTab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tabItemClickListener != null) {
          tabItemClickListener.onTabItemClick(3);
        }
      }
    });
  }

  // UI
  public void setOnTabItemClickListener(OnTabItemClickListener listener) {
    tabItemClickListener = listener;
  }

  public int getActivatedTab() {
    return activatedTab;
  }

  public void setActivatedTab(int activatedTab) {
    this.activatedTab = activatedTab;

    // Reset tab bar
    homeTab.setActivated(activatedTab == 0);
    guidedTab.setActivated(activatedTab == 1);
    coursesTab.setActivated(activatedTab == 2);
    profileTab.setActivated(activatedTab == 3);

    if (0 == activatedTab) {
      homePresenter.onHomeTabSelected();
    }

    // 计算点击我的课程tab数据
    if (2 == activatedTab) {
      CharSequence courseId = tabSelectionState.courseId;
      if (!(courseId == null || courseId.length() == 0)) {
        tabSelectionState.preferences.putBoolean(
            TabSelectionState.KEY_PREFIX + tabSelectionState.courseId, true);
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    unreadSubscription = unreadStatusSource.unreadStatus.observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<UnreadStatus>() {
          @Override
          public void accept(UnreadStatus unreadStatus) throws Exception {
            profileRedDot.setVisibility(unreadStatus.hasUnread() ? VISIBLE : GONE);
          }
        });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (unreadSubscription != null && !unreadSubscription.isDisposed()) {
      unreadSubscription.dispose();
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.savedTab = activatedTab;
    return ss;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    SavedState savedState = (SavedState) state;
    try {
      super.onRestoreInstanceState(state);
    } catch (Exception ex) {
      Logger2.exception(ex, "Different Android OS codes has different codes at this place "
          + "which might cause crash.");
    }
    activatedTab = savedState.savedTab;
    setActivatedTab(activatedTab);
  }

  public interface OnTabItemClickListener {

    void onTabItemClick(int position);
  }

  static class SavedState extends BaseSavedState {

    int savedTab;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    public SavedState(Parcel source) {
      super(source);
      savedTab = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(savedTab);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>
        () {

      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
