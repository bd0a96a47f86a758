/*
 * Sells one Purchasable through in-app billing in a dialog-style screen, with subclasses supplying
 * the container, the price view, the enable toggle and a fallback price. onCreate checks the
 * intent extra and picks an IAP ID that no other bell or ambient bundle lists. onPostCreate starts
 * billing setup, and the setup callback queries that one product so its price, or the default, can
 * be shown. Tapping the price launches the purchase flow; its result must match the buyer ID and
 * the product ID before purchasable.checkPurchases runs, while tapping restore calls
 * checkPurchases directly. The restoring and purchasing flags tell onSuccess which completion
 * event to track, and busy blocks dismissal while a request is pending.
 */
package co.welvotro.timer2.timer.ui.configuration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.model.Purchasable;
import co.welvotro.timer2.model.Purchase;
import co.welvotro.timer2.model.SoundBundle;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.ZtUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import unnamed.PurchaseEvent;
import unnamed.EventSource;
import unnamed.AppUtils;
import unnamed.CommonUtils;
import unnamed.IabHelper;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.ProductDetails;
import unnamed.StrikeSoundPlayer;
import co.welvotro.ui.settings.TimerSettingsFragment;

public abstract class PurchasableActivity extends BaseActivity implements View.OnClickListener, IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, Purchase.Callback {

    /**
     * Drawn once per process from 0 to Integer.MAX_VALUE / 2 and given to launchPurchaseFlow;
     * onActivityResult forwards every result so the helper can match this code.
     */
    private static final int purchaseRequestCode = AppUtils.randomInt(0, Integer.MAX_VALUE / 2);

    public StrikeSoundPlayer soundPlayer;
    public Purchasable purchasable;
    private IabHelper billingHelper;

    private String iapId;
    /**
     * busy always mirrors the actions being disabled; restoring and purchasing record which flow
     * reached checkPurchases, and are cleared by onSuccess and onError.
     */
    private boolean busy, restoring, purchasing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or an extra of another type throws here, so purchasable is non-null
        // below.
        if (getIntent() == null || !(getIntent().getParcelableExtra("purchasable") instanceof Purchasable))
            throw new IllegalArgumentException("Must pass a valid purchasable!");
        soundPlayer = new StrikeSoundPlayer(this, TimerSettingsFragment.getStrikeInterval(this));

        purchasable = getIntent().getParcelableExtra("purchasable");
        // With no IDs there is nothing to buy; the return keeps the loop from iterating null.
        if (purchasable.purchase.iapIds == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Pick the first IAP ID that no other bundle uses.
        for (String id : purchasable.purchase.iapIds) {
            // An ID is usable unless some other bundle lists it; equals skips the purchasable
            // itself. Example: IDs [a, b] with a bell bundle also listing a skips a and takes b,
            // provided no ambient bundle lists b.
            boolean available = true;

            // Make sure there are no bell bundles using it
            for (SoundBundle bundle : SoundBundle.BELL_BUNDLES) {
                if (!bundle.equals(purchasable) && bundle.purchase.iapIds != null) {
                    for (String otherId : bundle.purchase.iapIds) {
                        if (otherId.equals(id)) {
                            available = false;
                            break;
                        }
                    }

                    // Stops scanning bell bundles at the first conflict.
                    if (!available)
                        break;
                }
            }

            // If still available, make sure no ambient bundle uses it either
            if (available) {
                // Unlike the bell loop, this one has no outer break and keeps scanning after a
                // conflict, which leaves available false either way.
                for (SoundBundle bundle : SoundBundle.AMBIENT_BUNDLES) {
                    if (!bundle.equals(purchasable) && bundle.purchase.iapIds != null) {
                        for (String otherId : bundle.purchase.iapIds) {
                            if (otherId.equals(id)) {
                                available = false;
                                break;
                            }
                        }
                    }
                }

                if (available) {
                    iapId = id;
                    break;
                }
            }
        }

        // Every ID is claimed elsewhere, so the screen closes; subclasses check isFinishing after
        // calling super.onCreate.
        if (iapId == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Actions stay disabled from here until setup fails or the price query returns.
        setBusy(true);
        billingHelper.startSetup(this);
    }

    private void setBusy(boolean busy) {
        this.busy = busy;
        setActionsEnabled(!busy);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
        // billingHelper is only created in onPostCreate, so it can still be null when the activity
        // finished early in onCreate.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        // An up or cancel outside the container dismisses the dialog unless a request is pending;
        // returning true consumes the event.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && !busy && !CommonUtils.isTouchInside(event, getContainerView())) {
            setResult(RESULT_CANCELED);
            finish();
            ret = true;
        }
        return ret;
    }

    //region Billing helper

    @Override
    public final void onSetupFinished(IabResult result) {
        if (result.isFailure()) {
            // setBusy(false) re-enables the actions, so they are disabled again right after: the
            // default price is shown, but only cancel or an outside tap still work.
            setBusy(false);
            setActionsEnabled(false);
            new StringBuilder("onIabSetupFinished ").append(result.getResponse()).append(" ").append(result.getMessage());
            Toast.makeText(this, "The purchase manager couldn't be contacted. Please try again later...",
                    Toast.LENGTH_LONG).show();
            getPriceView().setText(getDefaultPrice());
            getPriceView().setVisibility(View.VISIBLE);
        } else {
            setBusy(true);
            // Queries only the chosen IAP ID; busy stays set until onQueryInventoryFinished.
            List<String> list = new ArrayList<>();
            list.add(iapId);
            billingHelper.queryInventoryAsync(true, list, this);
        }
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // Cleared before any check so that every outcome re-enables the actions.
        setBusy(false);
        if (result.isFailure()) {
            new StringBuilder("Price query failed! ").append(result.getResponse()).append(" ").append(result.getMessage());
            showDefaultPrice();
            return;
        }

        ProductDetails product = inv.getProductDetails(iapId);
        if (product == null) {
            showDefaultPrice();
            return;
        }

        try {
            if (getPriceView() != null) {
                // A one-character symbol is prepended as is, longer ones after a space, and "#.##"
                // drops trailing zeros. Example: 1990000 micros with symbol "$" gives "$1.99",
                // 2000000 gives "$2", and a symbol "CHF" gives " CHF1.99".
                if (product.priceMicros > 0 && !TextUtils.isEmpty(product.currencyCode)) {
                    String symbol = Currency.getInstance(product.currencyCode).getSymbol();
                    getPriceView().setText(String.format("%s%s", symbol.length() != 1 ? " " + symbol : symbol,
                            new DecimalFormat("#.##").format(((float) product.priceMicros / 1000000))));
                } else
                    getPriceView().setText(String.format("%s", product.price));
                getPriceView().setVisibility(View.VISIBLE);
            } else {
                // Without a price view there is nothing to show, so the screen closes.
                finish();
            }
        } catch (Exception e) {
            // For example, Currency.getInstance throws IllegalArgumentException for an unknown
            // currency code, and the fallback price is shown instead.
            showDefaultPrice();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingHelper != null)
            billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPurchaseResult(IabResult result, Purchase.Detail info) {
        setBusy(false);
        if (result.isFailure()) {
            setBusy(false);
            new StringBuilder("Purchasing failed with: ").append(result.getMessage()).append(" ").append(result.getResponse());
        } else {
            String buyerId = ZtUtil.getBuyerId(this);
            if (buyerId == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (!buyerId.equals(info.payload)) {
                Toast.makeText(this, "Purchase failed! Buyer data does not match. Please try again...", Toast.LENGTH_LONG).show();
            } else if (!iapId.equals(info.productId)) {
                setBusy(false);
                Toast.makeText(this, "Purchase failed! Purchase data does not match. Please try again...", Toast.LENGTH_LONG).show();
            } else {
                purchasing = true;
                purchasable.checkPurchases(this, this);
            }
        }
    }

    //endregion

    private void showDefaultPrice() {
        // Shared fallback for a failed query or a missing product: shows getDefaultPrice, or
        // closes the screen when no price view exists.
        if (getPriceView() != null) {
            getPriceView().setText(getDefaultPrice());
            getPriceView().setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public final void onSuccess() {
        setBusy(false);
        setResult(RESULT_OK);
        finish();
        if (restoring) {
            InsightApplication insight = InsightApplication.instance;
            String productId = purchasable.purchase.uniqueId;
            PurchaseEvent.RESTORE_COMPLETE.track(EventSource.TIMER, insight, productId);
        } else if (purchasing) {
            InsightApplication insight = InsightApplication.instance;
            String productId = purchasable.purchase.uniqueId;
            PurchaseEvent.PURCHASE_COMPLETE.track(EventSource.TIMER, insight, productId);
        }
        restoring = false;
        purchasing = false;
    }

    @Override
    public final void onError(int messageId) {
        restoring = false;
        purchasing = false;
        setBusy(false);
        if (messageId != 0)
            Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onClick(View v) {
        // Subclasses must register this listener only on the price, restore and cancel views,
        // because any other view throws.
        switch (v.getId()) {
            case com.dortevik.zentimerlite2.R.id.price:
                // The buyer ID goes to the purchase flow as developer payload and is compared with
                // info.payload in onPurchaseResult.
                final String buyerId = ZtUtil.getBuyerId(this);
                if (buyerId == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                setBusy(true);

                InsightApplication insight = InsightApplication.instance;
                String productId = purchasable.purchase.uniqueId;
                PurchaseEvent.PURCHASE_START.track(EventSource.TIMER, insight, productId);

                billingHelper.launchPurchaseFlow(this, iapId, purchaseRequestCode, this, buyerId);
                break;
            case com.dortevik.zentimerlite2.R.id.restore:
                restoring = true;
                setBusy(true);
                insight = InsightApplication.instance;
                productId = purchasable.purchase.uniqueId;
                PurchaseEvent.RESTORE_START.track(EventSource.TIMER, insight, productId);
                purchasable.checkPurchases(this, this);
                break;
            case com.dortevik.zentimerlite2.R.id.cancel:
                // Cancel is ignored while a request is pending, matching the outside-touch rule.
                if (!busy) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                throw new IllegalStateException("Unknown view clicked: " + v);
        }
    }

    //region Helper subclasses methods

    protected abstract View getContainerView();

    protected abstract TextView getPriceView();

    protected abstract void setActionsEnabled(boolean enabled);

    protected abstract CharSequence getDefaultPrice();

    //endregion

    //region Static helpers

    public static void startFromActivity(Class<? extends PurchasableActivity> classType,
                                         Activity mActivity, Purchasable sb) {
        // Already purchased items open nothing. Callers receive the result under request code 7.
        if (!sb.purchase.isPurchased()) {
            Intent intent = new Intent(mActivity, classType);
            intent.putExtra("purchasable", sb);
            mActivity.startActivityForResult(intent, 7);
        }
    }

    public static void startFromFragment(Class<? extends PurchasableActivity> classType,
                                         Fragment mFragment, Purchasable sb) {
        if (!sb.purchase.isPurchased()) {
            Intent intent = new Intent(mFragment.getContext(), classType);
            intent.putExtra("purchasable", sb);
            mFragment.startActivityForResult(intent, 7);
        }
    }

    //endregion
}
