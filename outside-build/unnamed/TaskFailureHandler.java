/*
 * A Play services failure listener whose kind selects what the failure updates, using the stored
 * payload and long value.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class TaskFailureHandler implements OnFailureListener {
   public final int __kind;
   public final Object __payload;
   public final long __value;

   public TaskFailureHandler(Object payload, long value, int kind) {
      this.__kind = kind;
      this.__payload = payload;
      this.__value = value;
   }

   @Override
   public final void onFailure(Exception exception) {
      int kind = this.__kind;
      // Starts true and is cleared unless the conditions below both hold.
      boolean apiDisabled = true;
      long value = this.__value;
      Object payload = this.__payload;
      switch (kind) {
         case 0:
            int statusCode;
            if (exception instanceof ApiException) {
               statusCode = ((ApiException)exception).getStatusCode();
            } else {
               // An exception that is not an ApiException is reported with the fixed status 13.
               statusCode = 13;
            }

            // Every callback registered on the client is told, in list order, the stored value and
            // the status code, with null as the third argument.
            Iterator<ResultCallback3> iterator = ((List<ResultCallback3>)((ClientHolder)((ServiceHolder)payload).target).registry.callbacks).iterator();

            while(iterator.hasNext()) {
               iterator.next().onResult(value, statusCode, null);
            }
            break;
         case 1:
            AdIdState state = (AdIdState)payload;
            Log.i("AdvertisingIdClient", "getting error as ".concat(String.valueOf(exception.getMessage())));
            if (exception instanceof ApiException) {
               ConnectionStatus connectionStatus = ((ApiException)exception).getStatus().d;
               // Stays true only for a non-null status with error code 24; only then is the value
               // stored in lastFailure. Any other failure, including one that is not an
               // ApiException, leaves lastFailure as it was.
               if (connectionStatus == null || connectionStatus.errorCode != 24) {
                  apiDisabled = false;
               }

               if (apiDisabled) {
                  state.lastFailure.set(value);
               }
            }
            break;
         default:
            ((AtomicLong)((ServiceHolder)payload).target).set(value);
      }
   }
}
