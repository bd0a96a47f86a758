/*
 * Holds one set of session-initialization options, and several unrelated jobs run off the same
 * four untyped fields, so methods cast target and value to whatever they need. initializeSession
 * reads value as a Uri and target as a Callback. It either parks this object on the shared Branch
 * instance when init is deferred, or checks the stored branch key and init state before passing a
 * request on. query, collectMatching, needsRefetch and buildCollection form a separate path: query
 * reads keys from an IndexManager in value, loads them through a QueryEngine in target, filters
 * them, and falls back to an unlimited query when the result may be incomplete. The Wi-Fi lock,
 * TLS and cipher setters reuse the same fields, so mixing roles on one instance makes the casts
 * fail.
 */
package app.deeplink;

import app.dispatch.Callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;

import io.branch.referral.BranchLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.tracking.BundleTokenType;
import app.tracking.Request;

import app.collection.Selection;
import app.collection.Tree;
import app.collection.TreeIterator;

import app.config.BranchConfig;

import app.errors.InitError;

import app.log.Logger;

import app.prefs.Preferences;

import app.state.StateNames;

import app.query.QueryEngine;

import app.core.Query;
import app.core.Target;

import app.enums.Flags;

import app.index.IndexManager;

import app.document.Document;
import app.document.QueryData;
import app.document.SnapshotVersion;

public final class SessionInitializer {
    /**
     * Passed on as the auto-init flag in initializeSession; setTlsVersions and setCipherSuites
     * throw unless it is true, and setWifiLockEnabled records the requested enabled state here.
     */
    public boolean autoInit;
    /**
     * Untyped slot: a Callback for initializeSession, a QueryEngine for query and buildCollection,
     * an application Context for the Wi-Fi lock, or the array of cipher-suite names.
     */
    public Object target;
    /**
     * Untyped slot: the session Uri, the IndexManager used by query, the WifiLock, or the array of
     * TLS version names.
     */
    public Object value;
    /**
     * In initializeSession it selects the reinit branches; in setWifiLockEnabled the lock is
     * acquired only when this is also true.
     */
    public boolean reinitializing;

    public SessionInitializer(boolean autoInit) {
        this.autoInit = autoInit;
    }

    /**
     * Walks every entry of the tree and keeps each document the query matches, in a selection
     * ordered by query.sorting(). The result of add is reassigned each time, so an empty tree or
     * no matches yields the empty starting selection.
     */
    public static Selection collectMatching(Query query, Tree tree) {
        Selection selection = new Selection(Collections.emptyList(), query.sorting());
        Iterator iterator = tree.iterator();
        while (iterator.hasNext()) {
            Document document = (Document) ((Map.Entry) iterator.next()).getValue();
            if (query.matchesDoc(document)) {
                selection = selection.add(document);
            }
        }
        return selection;
    }

    /**
     * Decides whether a limited result served from the index may be short or stale; an unlimited
     * query (limitValue -1) always gets false. With a limit, if the index's key count i differs
     * from the number of matched documents, some keys were filtered out and it returns true. For
     * example, 5 keys but 4 matches gives true. Otherwise it checks the boundary document, which
     * is the last one when limitType is 1 and the first one otherwise.
     */
    public static boolean needsRefetch(Query query, int i, Selection selection, SnapshotVersion snapshotVersion) {
        Document document;
        if (query.limitValue != -1) {
            Tree tree = selection.items;
            if (i != tree.size()) {
                return true;
            }
            if (query.limitType == 1) {
                document = (Document) tree.last();
            } else {
                document = (Document) tree.first();
            }
            // Reached only when i equals the selection size, so with a null boundary there is
            // nothing to refetch.
            if (document == null) {
                return false;
            }
            // Returns true if the boundary document is pending, carries flag 2, or is newer than
            // the snapshot version the index was read at.
            if (document.isPending() || Flags.matches(document.flags, 2) || document.comparator.compareTo(snapshotVersion) > 0) {
                return true;
            }
        }
        return false;
    }

    public SessionInitializer(SessionConfig builder) {
        this.autoInit = builder.autoInit;
        this.target = builder.target;
        this.value = builder.value;
        this.reinitializing = builder.reinitializing;
    }

    public SessionInitializer() {
    }

    /**
     * Stores the application context in target, where setWifiLockEnabled later reads it to reach
     * the Wi-Fi system service.
     */
    public SessionInitializer(Context context, int i) {
        switch (i) {
            case 3:
                Context applicationContext = context.getApplicationContext();
                this.target = applicationContext;
                return;
            default:
                Context applicationContext2 = context.getApplicationContext();
                this.target = applicationContext2;
                return;
        }
    }

    /**
     * Starts from the query engine's findMatching result for the query and the index's QueryData.
     * It then inserts each document of the selection into that tree under its key, reassigning the
     * tree after every insert.
     */
    public Tree buildCollection(Selection selection, Query query, QueryData queryData) {
        Tree result = ((QueryEngine) this.target).findMatching(query, queryData, null);
        Iterator it = selection.iterator();
        while (true) {
            TreeIterator treeIterator = (TreeIterator) it;
            // Iteration is driven by hasNext on the TreeIterator's source rather than on the
            // TreeIterator itself, and the loop ends by returning the accumulated tree.
            if (!((Iterator) treeIterator.source).hasNext()) {
                return result;
            }
            Document document = (Document) treeIterator.next();
            result = result.insert(document.key, document);
        }
    }

    /**
     * Stores the name of each suite, in argument order, as a String array in target. Unlike
     * setTlsVersions, an empty argument list is accepted and stores an empty array.
     */
    public void setCipherSuites(CipherSuite... cipherSuiteArr) {
        if (!autoInit) {
            throw new IllegalStateException("no cipher suites for cleartext connections");
        }
        String[] strArr = new String[cipherSuiteArr.length];
        for (int i = 0; i < cipherSuiteArr.length; i++) {
            strArr[i] = cipherSuiteArr[i].name;
        }
        target = strArr;

    }

    public void initializeSession() {
        BranchLogger.g("Beginning session initialization");
        BranchLogger.g("Session uri is " + ((Uri) this.value));
        BranchLogger.g("Callback is " + ((Callback) this.target));
        BranchLogger.g("Is auto init " + this.autoInit);
        BranchLogger.g("Will ignore intent " + null);
        BranchLogger.g("Is reinitializing " + this.reinitializing);
        // When a_2.t is true, this builder is stored in the shared instance's m field and the
        // method returns after logging its settings; as the log text says, init then waits for the
        // plugin to call notifyNativeToInit.
        if (io.branch.referral.a_2.t) {

            BranchLogger.g("Session init is deferred until signaled by plugin.");
            io.branch.referral.a_2.m().m = this;
            String str = String.valueOf(io.branch.referral.a_2.m().m);
            String str2 = String.valueOf((Uri) io.branch.referral.a_2.m().m.value);
            String str3 = String.valueOf((Callback) io.branch.referral.a_2.m().m.target);
            boolean z = io.branch.referral.a_2.m().m.reinitializing;
            io.branch.referral.a_2.m().m.getClass();
            boolean z2 = io.branch.referral.a_2.m().m.autoInit;
            io.branch.referral.a_2.m().m.getClass();
            // Delay and ignoreIntent are logged as the fixed values 0 and null.
            BranchLogger.g("Session initialization deferred until plugin invokes notifyNativeToInit()\nCaching Session Builder " + str + "\nuri: " + str2 + "\ncallback: " + str3 + "\nisReInitializing: " + z + "\ndelay: " + 0 + "\nisAutoInitialization: " + z2 + "\nignoreIntent: " + ((Object) null));
            return;
        }
        io.branch.referral.a_2 referenceWithInitIfNeeded = io.branch.referral.a_2.m();
        // A null instance only logs the setup error and returns, so no callback fires.
        if (referenceWithInitIfNeeded == null) {
            BranchLogger.c("Branch is not setup properly, make sure to call getAutoInstance in your application class or declare BranchApp in your manifest.");
            return;
        }
        Activity currentActivity = referenceWithInitIfNeeded.k();
        Intent intent = currentActivity != null ? currentActivity.getIntent() : null;
        Uri referrer = currentActivity != null ? currentActivity.getReferrer() : null;
        BranchLogger.g("Activity: " + currentActivity);
        BranchLogger.g("Intent: " + intent);
        BranchLogger.g("Initial Referrer: " + referrer);
        // The initial referrer is saved to Preferences only when an activity, its intent and a
        // referrer all exist.
        if (currentActivity != null && intent != null && referrer != null) {
            Preferences.getInstance(currentActivity).setInitialReferrer(referrer.toString());
        }
        Uri uri = (Uri) this.value;
        // Order of cases: an explicit uri goes to u with the activity. Otherwise, when
        // reinitializing and a_2.q(intent) is true, the intent's data goes to u. When
        // reinitializing without that, the callback gets error -119 and the method stops. A first
        // init without a uri goes on with none of these.
        if (uri != null) {
            referenceWithInitIfNeeded.u(uri, currentActivity);
        } else if (this.reinitializing && io.branch.referral.a_2.q(intent)) {
            referenceWithInitIfNeeded.u(intent != null ? intent.getData() : null, currentActivity);
        } else if (this.reinitializing) {
            Callback branchUniversalReferralInitListener = (Callback) this.target;
            if (branchUniversalReferralInitListener != null) {
                branchUniversalReferralInitListener.onInitFinished(null, new InitError("", -119, 4));
                return;
            }
            return;
        }
        BranchLogger.g("isInstantDeepLinkPossible " + referenceWithInitIfNeeded.j);
        // j is cleared before use, so this block runs at most once per true value. The callback is
        // answered at once with n()'s result, and the request builder is tagged
        // instant_dl_session=true. Nulling target means the request built below gets a null
        // callback.
        if (referenceWithInitIfNeeded.j) {
            referenceWithInitIfNeeded.j = false;
            Callback branchReferralInitListener = (Callback) this.target;
            if (branchReferralInitListener != null) {
                branchReferralInitListener.onInitFinished(referenceWithInitIfNeeded.n(), null);
            }
            io.branch.referral.b_2 requestBuilder = io.branch.referral.a_2.m().g_2;
            BundleTokenType BundleToken = BundleTokenType.RandomizedBundleToken;
            requestBuilder.a("instant_dl_session", "true");
            referenceWithInitIfNeeded.a();
            this.target = null;
        }

        // The request is built from the current callback and autoInit; the delay is fixed at 0 and
        // used only in the log line.
        Request request = referenceWithInitIfNeeded.l((Callback) this.target, this.autoInit);

        long j = 0;
        BranchLogger.a("Creating " + request + " from init on thread " + Thread.currentThread().getName());
        BranchLogger.g("initializeSession " + request + " delay " + j);
        Preferences prefHelper = referenceWithInitIfNeeded.b;
        // A missing key, or one equal to bnc_no_value ignoring case, goes to the else branch:
        // state o is set to 3 and the request's j listener gets error -114.
        if (prefHelper.getString("bnc_branch_key") != null && !prefHelper.getString("bnc_branch_key").equalsIgnoreCase("bnc_no_value")) {
            if (BranchConfig.testMode) {
                BranchLogger.h("Warning: You are using your test app's Branch Key. Remember to change it to live Branch Key during deployment.");
            }
            Intent currentIntent = referenceWithInitIfNeeded.k() != null ? referenceWithInitIfNeeded.k().getIntent() : null;
            boolean forceBranchSession = io.branch.referral.a_2.q(currentIntent);
            int init = referenceWithInitIfNeeded.o;
            BranchLogger.g("Intent: " + currentIntent + " forceBranchSession: " + forceBranchSession + " initState: " + StateNames.name(init));
            // The request is handed to v only when o is 3 or the intent forces a new session. The
            // branch_force_new_session extra is stripped first, which consumes it. In any other
            // state, j gets error -118 and nothing is sent.
            if (init == 3 || forceBranchSession) {
                if (forceBranchSession && currentIntent != null) {
                    currentIntent.removeExtra("branch_force_new_session");
                }
                referenceWithInitIfNeeded.v(request, forceBranchSession);
                return;
            }
            if (request.j != null) {
                request.j.onFinished(null, new InitError("Warning.", -118, 4));
            }

        } else {
            referenceWithInitIfNeeded.o = 3;
            if (request.j != null) {
                request.j.onFinished(null, new InitError("Trouble initializing Branch.", -114, 4));
            }
            BranchLogger.h("Warning: Please enter your branch_key in your project's manifest");
        }
    }

    // Answers the query from the index; retries without a limit when the index cannot serve it as is.
    public Tree query(Query query) {
        int i;
        // No-documents queries, and targets whose index type has flag 1, return null before any
        // keys are read.
        if (query.isNoDocuments()) {
            return null;
        }
        Target target = query.target();
        int indexType = ((IndexManager) this.value).indexType(target);
        if (Flags.matches(indexType, 1)) {
            return null;
        }
        if (query.limitValue != -1) {
            i = 1;
        } else {
            i = 0;
        }
        // A limited query over an index whose type has flag 2 is rerun through query with
        // withLimit(-1).
        if (i != 0 && Flags.matches(indexType, 2)) {
            return query(query.withLimit(-1));
        }
        List keys = ((IndexManager) this.value).matchingKeys(target);
        // Asserts, with the message shown, that keys is non-null; keys is later cast to ArrayList
        // for its size, so matchingKeys must return an ArrayList.
        com.bumptech.glide.e_2.i("index manager must return results for partial and full indexes.", keys != null);
        Tree documents = ((QueryEngine) this.target).findAll(keys);
        QueryData queryData = ((IndexManager) this.value).queryData(target);
        Selection selection = collectMatching(query, documents);
        // If needsRefetch reports a short or stale limited result, the whole query is rerun
        // without a limit; otherwise buildCollection merges the selection into the engine's
        // results.
        return !needsRefetch(query, ((ArrayList) keys).size(), selection, queryData.version) ? buildCollection(selection, query, queryData) : query(query.withLimit(-1));
    }

    /**
     * On the first enable, lazily creates a Wi-Fi lock with reference counting turned off. It then
     * records enabled in autoInit and acquires the lock only when enabled and reinitializing are
     * both true, releasing it otherwise. Without reference counting, one release undoes any number
     * of acquires.
     */
    public void setWifiLockEnabled(boolean enabled) {
        if (enabled && ((WifiManager.WifiLock) this.value) == null) {

            WifiManager wifiManager = (WifiManager) ((Context) target).getApplicationContext().getSystemService("wifi");
            // Returning here skips the autoInit update, so a failed enable leaves the previous
            // state recorded.
            if (wifiManager == null) {
                Logger.warn("WifiLockManager", "WifiManager is null, therefore not creating the WifiLock.");
                return;
            }
            value = wifiManager.createWifiLock(3, "ExoPlayer:WifiLockManager");
            ((WifiManager.WifiLock) this.value).setReferenceCounted(false);
        }
        this.autoInit = enabled;
        if ((WifiManager.WifiLock) this.value != null) {
            if (enabled && this.reinitializing) {
                ((WifiManager.WifiLock) this.value).acquire();
            } else {
                ((WifiManager.WifiLock) this.value).release();
            }
        }


    }

    /**
     * Stores the javaName of each version, in order, as a String array in value; it requires
     * autoInit to be true and at least one version.
     */
    public void setTlsVersions(TlsVersion... tlsVersionArr) {
        if (!this.autoInit) {
            throw new IllegalStateException("no TLS versions for cleartext connections");
        }
        if (tlsVersionArr.length == 0) {
            throw new IllegalArgumentException("At least one TlsVersion is required");
        }
        String[] strArr = new String[tlsVersionArr.length];
        for (int i = 0; i < tlsVersionArr.length; i++) {
            strArr[i] = tlsVersionArr[i].javaName;
        }
        value = strArr;
    }

    public void setCallback(Callback branchReferralInitListener) {
        BranchLogger.g("InitSessionBuilder setting BranchReferralInitListener withCallback with " + branchReferralInitListener);
        target = branchReferralInitListener;
    }
}
