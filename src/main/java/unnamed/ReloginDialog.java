/*
 * Full-screen, title-less dialog shown while a session login is checked again. Once its view
 * exists it starts a LoginCheckTask. On success it dismisses itself and notifies the hosting
 * LocalServerActivity; on failure it reports NO_SESSION through the ErrorListener. The close
 * button marks the dialog cancelled, which suppresses both reports, then cancels the task,
 * dismisses the dialog and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cytavex.android.smarthome.data.provider.ErrorCode;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;

public final class ReloginDialog extends DialogFragment {

   /**
    * Cast to LocalServerActivity in the close handler and on success, so it must be of that type.
    */
   Activity activity;
   ErrorListener callback;
   private Connector session;

   public ReloginDialog(Activity activity, Connector session, ErrorListener callback) {
      this.callback = callback;
      this.activity = activity;
      this.session = session;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(com.cytavex.android.smarthome.R.layout.dialog_relogin, null);
   }

   private View.OnClickListener closeListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // Set first so that a result still delivered afterwards is ignored by onPostExecute.
         reloginCancelled = true;
         ((LocalServerActivity) activity).cancelRelogin();
         loginTask.cancel(true);
         getDialog().dismiss();
         ((LocalServerActivity) activity).finish();
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setStyle(STYLE_NO_TITLE, 0);
   }

   @Override
   public void onActivityCreated(Bundle state) {
      super.onActivityCreated(state);
      Window window = getDialog().getWindow();
      // The transparent background and MATCH_PARENT size let the inflated layout fill the screen.
      window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
   }

   @Override
   public void onViewCreated(View rootView, Bundle savedInstanceState) {
      super.onViewCreated(rootView, savedInstanceState);
      ((Button) rootView.findViewById(com.cytavex.android.smarthome.R.id.close_relogin_btn)).setOnClickListener(closeListener);

      // The close handler and this method both run on the UI thread, so loginTask is assigned
      // before any click on the close button can be handled.
      loginTask = new LoginCheckTask(session) {
         @Override
         protected void onPostExecute(Object o) {
            // Runs on the UI thread after the background check. The dismiss is wrapped because the
            // dialog may already be gone. The activity checks keep onReloginSuccess from reaching
            // a finishing or destroyed activity.
            if ((Boolean) o) {
               try {
                  getDialog().dismiss();
               } catch (Exception e) {
               }

               if (!reloginCancelled && !activity.isDestroyed() && !activity.isFinishing())
                  ((LocalServerActivity) activity).onReloginSuccess();
            } else if (!reloginCancelled)
               callback.onError(ErrorCode.NO_SESSION);
         }
      };
      loginTask.execute();
   }

   LoginCheckTask loginTask;

   /**
    * Set when this dialog is closed.
    */
   boolean reloginCancelled = false;
}
