/*
 * Pairs an intent with the callback that receives its result; both fields are fixed at
 * construction.
 */
package unnamed;

import android.content.Intent;

public final class IntentRequest implements RequestContract {
  public final Intent intent;
  public final ResultCallback resultCallback;

  public IntentRequest(Intent intent, ResultCallback resultCallback) {
    this.intent = intent;
    this.resultCallback = resultCallback;
  }
}
