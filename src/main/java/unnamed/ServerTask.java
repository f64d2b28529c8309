/*
 * Base AsyncTask for work started through TaskFragment.runTask. Subclasses implement
 * runInBackground; an Exception it throws is kept and later passed to the FutureCallback's
 * onFailure, otherwise the result goes to onSuccess. Both the finish path and the cancel path
 * report to the owning TaskFragment first.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.common.util.concurrent.FutureCallback;

public abstract class ServerTask<Progress, Product> extends AsyncTask<Object, Progress, Product> {
   private volatile Throwable failure;
   protected Context context;
   private FutureCallback<Product> callback;
   public Connector session;
   public Account connection;
   /**
    * Set by TaskFragment.runTask before execution; both onCancelled and onPostExecute dereference
    * it.
    */
   TaskFragment owner;

   public ServerTask(FutureCallback<Product> callback, Connector session, Account connection, Context context) {
      this.context = context;
      this.session = session;
      this.callback = callback;
      this.connection = connection;
   }

   /**
    * A cancelled task only notifies its owner; the callback gets neither success nor failure.
    */
   @Override
   protected final void onCancelled() {
      owner.onTaskFinished(this);
      super.onCancelled();
   }

   protected abstract Product runInBackground();

   @Override
   protected final Product doInBackground(Object... params) {
      Product result = null;
      try {
         result = runInBackground();
      } catch (Exception e) {
         failure = e;
      }
      return result;
   }

   @Override
   protected final void onPostExecute(Product result) {
      owner.onTaskFinished(this);
      if (failure == null) callback.onSuccess(result);
      else callback.onFailure(failure);
      super.onPostExecute(result);
   }
}
