/*
 * Checks the name typed in the new-scene dialog. A blank name gets an error toast and a name
 * already loaded gets a duplicate toast. Any other name opens SelectSceneTemplateFragment as an
 * overlay with the trimmed name under "sceneName", then hides the keyboard and closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavex.android.smarthome.R;

import java.util.HashMap;
import java.util.Map;

final class SceneNameConfirmListener implements View.OnClickListener {
    final SceneListFragment fragment;
    final AlertDialog dialog;
    final EditText nameField;

    SceneNameConfirmListener(SceneListFragment sceneListFragment, EditText editText, AlertDialog alertDialog) {
        this.fragment = sceneListFragment;
        this.nameField = editText;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        String name = this.nameField.getText().toString();
        if (name.trim().length() == 0) {
            Toast.makeText(this.fragment.getHostCallbacks().getActivity(), R.string.name_cant_be_empty, Toast.LENGTH_SHORT).show();
        } else if (this.fragment.sceneNames == null || !this.fragment.sceneNames.contains(name.trim())) {
            Map<String, String> params = new HashMap();
            params.put("sceneName", name.trim());
            this.fragment.getHostCallbacks().showOverlay(new FragmentRequest(SelectSceneTemplateFragment.class, params), false);
            try {
                this.fragment.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                this.dialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this.fragment.getHostCallbacks().getActivity(), this.fragment.getString(R.string.local_server_scene_such_name), Toast.LENGTH_SHORT).show();
        }
    }
}
