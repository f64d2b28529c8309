/*
 * First pairing step: a full-screen dialog with a swipeable pager of five supported device types,
 * each a DeviceInstruction with a name, two drawables and an instruction text. A circle indicator
 * follows the pager. The next button opens PairSecondStepDialog for whichever page is showing and
 * then dismisses this dialog. The presenter only passes through to the later steps.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cytavex.android.smarthome.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public final class SelectDeviceDialog extends DialogFragment {
    ViewPager pager;
    /**
     * Filled in onCreateView in page order; the pager position is used directly as an index into
     * it.
     */
    List<DeviceInstruction> deviceItems;
    DevicesPresenter listener;
    private CirclePageIndicator indicator;

    public SelectDeviceDialog(DevicesPresenter listener) {
        super();
        this.listener = listener;
    }

    /**
     * Used by the framework when it recreates the fragment; the presenter is not available then.
     */
    public SelectDeviceDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_dialog_select_device, null);
        pager = (ViewPager) view.findViewById(R.id.pager);

        // The list is rebuilt on every view creation, so its order fixes which device each page
        // shows.
        deviceItems = new ArrayList<>();
        deviceItems.add(new DeviceInstruction(
                getString(R.string.local_server_door_sensor),
                R.drawable.device__pdw01zweu,
                R.drawable.device__pdw01zweu_instruction,
                R.string.local_server_instruction_once_click));
        deviceItems.add(new DeviceInstruction(
                getString(R.string.local_server_gas_sensor),
                R.drawable.device__pgs01zweu,
                R.drawable.device__pgs01zweu_instruction,
                R.string.local_server_instruction_once_click));
        deviceItems.add(new DeviceInstruction(
                getString(R.string.local_server_motion_sensor),
                R.drawable.device__pim01zweu,
                R.drawable.device__pim01zweu_instruction,
                R.string.local_server_instruction_once_click));
        // The siren and the power switch use the three-click instruction text, while the three
        // sensors above use the one-click text.
        deviceItems.add(new DeviceInstruction(
                getString(R.string.local_server_alarm_siren),
                R.drawable.device__psr01zweu,
                R.drawable.device__psr01zweu_instruction,
                R.string.local_server_instruction_three_click));
        deviceItems.add(new DeviceInstruction(
                getString(R.string.local_server_power_switch),
                R.drawable.device__pss01zweu,
                R.drawable.device__pss01zweu_instruction,
                R.string.local_server_instruction_three_click));

        // The adapter gets the same list instance, which keeps page positions and list indexes
        // aligned.
        DeviceTypePagerAdapter adapter = new DeviceTypePagerAdapter(getActivity(), deviceItems);
        pager.setAdapter(adapter);

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Binding the indicator to the pager makes its dots track page swipes.
        indicator.setViewPager(pager);

        view.findViewById(R.id.pair_next_first_btn).setOnClickListener(nextClickListener);
        return view;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setStyle(STYLE_NO_TITLE, 0);
        if (listener == null) {
            // Recreated by the framework without its presenter; the flow cannot continue.
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Same window setup as the other pairing dialogs: a transparent background and a
        // full-screen size.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: with the third page showing, getCurrentItem() is 2 and the motion sensor
            // instruction is handed on.
            new PairSecondStepDialog(listener, deviceItems.get(pager.getCurrentItem()))
                    .show(getActivity().getSupportFragmentManager(), "dialog");
            getDialog().dismiss();
        }
    };


}
