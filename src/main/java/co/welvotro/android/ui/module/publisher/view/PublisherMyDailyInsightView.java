package co.welvotro.android.ui.module.publisher.view;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.base.ConstraintLayoutWithLifecycle;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import unnamed.DailyInsightItem;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.R2;
import unnamed.SpacingItemDecoration;
import unnamed.RecyclerSnapHelper;
import unnamed.ViewUtils;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010 \n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0014\u0010\u000e\u001a\u00020\u000f2\f\u0010\u0010\u001a\b\u0012\u0004\u0012\u00020\u00070\u0011J\b\u0010\u0012\u001a\u00020\u000fH\u0002R\u0017\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\tR\u0014\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00070\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013", d2 = {"Lco/welvotro/android/ui/module/publisher/view/PublisherMyDailyInsightView;", "Lco/welvotro/android/base/ConstraintLayoutWithLifecycle;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "dailyInsightItemClicks", "Lio/reactivex/Observable;", "Lco/welvotro/android/firebase/models/DailyInsightServer;", "getDailyInsightItemClicks", "()Lio/reactivex/Observable;", "dailyInsightItemClicksSubject", "Lio/reactivex/subjects/PublishSubject;", "publisherDailyInsightAdapter", "Lco/welvotro/android/ui/module/publisher/view/PublisherDailyInsightAdapter;", "bind", "", "listOfDailyInsights", "", "inflateUi", "ui-module_prodRelease"})
public final class PublisherMyDailyInsightView extends ConstraintLayoutWithLifecycle {
   private final PublishSubject<DailyInsightItem> dailyInsightItemClicksSubject;
   private final Observable<DailyInsightItem> dailyInsightItemClicks;
   PublisherDailyInsightAdapter publisherDailyInsightAdapter;
   private HashMap viewCache;

   public final Observable<DailyInsightItem> getDailyInsightItemClicks() {
      return this.dailyInsightItemClicks;
   }

   public PublisherMyDailyInsightView(Context context) {
      super(context);
      PublishSubject<DailyInsightItem> subject = PublishSubject.create();
      this.dailyInsightItemClicksSubject = subject;
      Observable<DailyInsightItem> clicks = this.dailyInsightItemClicksSubject.hide();
      this.dailyInsightItemClicks = clicks;
      PublisherDailyInsightAdapter adapter = new PublisherDailyInsightAdapter(context);
      // forward item clicks from the adapter to this view's subject
      Disposable disposable = adapter.dailyInsightItemClicks.subscribe(new Consumer<Object>() {
         @Override
         public final void accept(Object item) {
            dailyInsightItemClicksSubject.onNext((DailyInsightItem) item);
         }
      });
      this.autoDispose(disposable);
      this.publisherDailyInsightAdapter = adapter;
      this.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
      inflate(this.getContext(), R2.layout.daily_insight_publisher_view, this);
      (new RecyclerSnapHelper()).attach((RecyclerView)this.getCachedView(R2.id.myDailyInsightRecyclerView));
      RecyclerView decoratedView = (RecyclerView)this.getCachedView(R2.id.myDailyInsightRecyclerView);
      int spacing = ViewUtils.getDimensionPixelSize(this, R2.dimen.it_ui_dimen_15dp);
      decoratedView.addItemDecoration(new SpacingItemDecoration(spacing));
      RecyclerView recyclerView = (RecyclerView)this.getCachedView(R2.id.myDailyInsightRecyclerView);
      this.getContext();
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
      recyclerView = (RecyclerView)this.getCachedView(R2.id.myDailyInsightRecyclerView);
      recyclerView.setAdapter(this.publisherDailyInsightAdapter);
      recyclerView = (RecyclerView)this.getCachedView(R2.id.myDailyInsightRecyclerView);
      recyclerView.setNestedScrollingEnabled(false);
   }

   @Override
   public final View getCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
