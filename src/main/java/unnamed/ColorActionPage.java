/*
 * Edits a color for a color or preset action in one of two modes. Raw mode shows red, green, blue,
 * white and optional warmth seek bars; SeekBarChangeListener writes them to actionParams as
 * color_r, color_g, color_b, color_w and warmth, and ColorInputDialogListener commits typed values
 * the same way. Picker mode shows a color picker whose listener stores a single "color" string of
 * hex and percent. isRawColorMode decides the mode for both populate and hasValue, so both read
 * the same keys; navigation back depends on whether a RUN_PRESET flow is active.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavex.android.colorpicker.ColorPickerView;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.PresetType;

public final class ColorActionPage extends ActionPage {
    /**
     * Raw-mode views, set only by populate in raw mode and read by the click and seek bar
     * listeners, so those listeners rely on populate having run first.
     */
    SeekBar redSeekBar;
    SeekBar greenSeekBar;
    SeekBar blueSeekBar;
    SeekBar whiteSeekBar;
    SeekBar warmthSeekBar;
    TextView redEdit;
    TextView greenEdit;
    TextView blueEdit;
    TextView whiteEdit;
    TextView warmthEdit;

    /**
     * Set when the device supports LEVEL_WITH_WARM_COLD; it controls the warmth row's visibility
     * and whether warmth is stored. Nothing in this page sets it back to false.
     */
    boolean warmthEnabled = false;
    private ColorPickerListener colorPickerListener = new ColorActionPickListener(this);
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener(this);

    public ColorActionPage(ActionPage parent) {
        super(parent);
    }

    /**
     * Shows a one-line numeric dialog whose OK handler checks the typed number against this seek
     * bar's max and commits it; the method returns right after showing the dialog.
     */
    void showInputDialog(SeekBar seekBar, Context context, int titleResId) {
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
        inputDialog.setTitle(titleResId);

        final EditText input = new EditText(context);
        input.setLines(1);
        input.setSingleLine(true);
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        input.setRawInputType(Configuration.KEYBOARD_12KEY);
        input.requestFocus();

        inputDialog.setView(input);

        inputDialog.setPositiveButton(context.getString(R.string.ok), new ColorInputDialogListener(this, input, context, seekBar));
        inputDialog.show();

        // Show input automatically
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open; the OK handler hides it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Mirrors each bar's progress into its label, e.g. warmth progress 40 shows "40%";
     * SeekBarChangeListener strips the percent sign before storing. It reads all five views, so it
     * is only valid in raw mode.
     */
    void updateEditTexts() {
        redEdit.setText("" + redSeekBar.getProgress());
        greenEdit.setText("" + greenSeekBar.getProgress());
        blueEdit.setText("" + blueSeekBar.getProgress());
        whiteEdit.setText("" + whiteSeekBar.getProgress());
        warmthEdit.setText(warmthSeekBar.getProgress() + "%");
    }

    /**
     * In a preset flow (RUN_PRESET on the action or its parent), a new item follows the
     * controlEnabled setting and an existing one is raw only if color_r is stored; e.g. editing a
     * preset that holds only "color" opens picker mode. Other flows are raw exactly when the
     * action or parent is LIGHT_RAW_COLOR.
     */
    private boolean isRawColorMode() {
        if (state.action != null && state.action.getType() == ActionType.RUN_PRESET
                || state.parentAction != null && state.parentAction.getType() == ActionType.RUN_PRESET) {
            if (state.isNew) {
                return SettingsManager.getInstance().controlEnabled;
            } else {
                return state.actionParams.containsKey("color_r");
            }
        }

        return (state.action != null && state.action.getType() == ActionType.LIGHT_RAW_COLOR)
                || (state.parentAction != null && state.parentAction.getType() == ActionType.LIGHT_RAW_COLOR);
    }

    @Override
    @SuppressLint("InflateParams")
    public void populate(ViewGroup container, Context context, Connector navigationContext) {
        View view;
        container.removeAllViews();

        // Raw color editing
        if (isRawColorMode()) {
            // Fill raw view
            view = LayoutInflater.from(context).inflate(R.layout.local_page_color_ex, null);

            // Detect warmth option
            if (state.device != null && state.device.getAvailableActions().contains(ActionType.LEVEL_WITH_WARM_COLD)) {
                // Needs a device; category-only flows never show warmth.
                warmthEnabled = true;
            }

            // Set references
            redSeekBar = (SeekBar) view.findViewById(R.id.r_seekBar);
            greenSeekBar = (SeekBar) view.findViewById(R.id.g_seekBar);
            blueSeekBar = (SeekBar) view.findViewById(R.id.b_seekBar);
            whiteSeekBar = (SeekBar) view.findViewById(R.id.w_seekBar);
            warmthSeekBar = (SeekBar) view.findViewById(R.id.wr_seekBar);

            // Hide warmth block if it is not supported by device
            if (!warmthEnabled) {
                // Only the row is hidden; its seek bar still exists, so updateEditTexts can read
                // it.
                View wrLayout = view.findViewById(R.id.warmth_lyt);
                wrLayout.setVisibility(View.GONE);
            }

            // Value labels
            redEdit = (TextView) view.findViewById(R.id.r_edit);
            greenEdit = (TextView) view.findViewById(R.id.g_edit);
            blueEdit = (TextView) view.findViewById(R.id.b_edit);
            whiteEdit = (TextView) view.findViewById(R.id.w_edit);
            warmthEdit = (TextView) view.findViewById(R.id.wr_edit);

            // Set initial values
            if (state.actionParams.containsKey("color_r")) {
                // Stored values are decimal strings; a non-numeric value throws
                // NumberFormatException here.
                redSeekBar.setProgress(Integer.parseInt(state.actionParams.get("color_r"), 10));
            }
            if (state.actionParams.containsKey("color_g")) {
                greenSeekBar.setProgress(Integer.parseInt(state.actionParams.get("color_g"), 10));
            }
            if (state.actionParams.containsKey("color_b")) {
                blueSeekBar.setProgress(Integer.parseInt(state.actionParams.get("color_b"), 10));
            }
            if (state.actionParams.containsKey("color_w")) {
                whiteSeekBar.setProgress(Integer.parseInt(state.actionParams.get("color_w"), 10));
            }
            if (state.actionParams.containsKey("warmth")) {
                warmthSeekBar.setProgress(Integer.parseInt(state.actionParams.get("warmth"), 10));
            }

            // Add input selection via text dialog
            view.findViewById(R.id.r_lyt).setOnClickListener(new RedClickListener(this, context));
            view.findViewById(R.id.g_lyt).setOnClickListener(new GreenClickListener(this, context));
            view.findViewById(R.id.b_lyt).setOnClickListener(new BlueClickListener(this, context));
            view.findViewById(R.id.w_lyt).setOnClickListener(new WhiteClickListener(this, context));
            view.findViewById(R.id.warmth_lyt).setOnClickListener(new WarmthClickListener(this, context));

            // Attach all
            redSeekBar.setOnSeekBarChangeListener(seekBarListener);
            greenSeekBar.setOnSeekBarChangeListener(seekBarListener);
            blueSeekBar.setOnSeekBarChangeListener(seekBarListener);
            whiteSeekBar.setOnSeekBarChangeListener(seekBarListener);
            warmthSeekBar.setOnSeekBarChangeListener(seekBarListener);

            // Update texts
            updateEditTexts();
        } else {
            // Fill view & get references
            view = LayoutInflater.from(context).inflate(R.layout.local_page_color, null);
            ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.color_picker);

            // Set initial value
            if (state.actionParams.containsKey("color")) {
                String color = state.actionParams.get("color");
                // The stored value has the form hex:percent; e.g. "#ffff0000:50" gives percent 50
                // and opaque red, and a "%" sign, if present, is removed before parsing.
                int alpha = Integer.valueOf(color.split(":")[1].replace("%", ""));
                colorPickerView.setPercent(alpha);
                colorPickerView.setColor(Color.parseColor(color.split(":")[0]));
            }

            // Attach listener
            colorPickerView.setListener(colorPickerListener);
        }

        // Attach view
        container.addView(view);
    }

    @Override
    public ActionPage getPreviousPage() {
        // Preset flows read presetType from actionParams: immediate-color presets go back to
        // PresetTypePage, every other preset type goes back to PresetTimePage.
        if (state.action != null && state.action.getType().equals(ActionType.RUN_PRESET)
                || state.parentAction != null && state.parentAction.getType().equals(ActionType.RUN_PRESET)) {
            if (state.actionParams.get("presetType").equals(PresetType.IMMEDIATE_COLOR.name())) {
                return new PresetTypePage(this);
            } else {
                return new PresetTimePage(this);
            }
        } else {
            // State-condition flows go back to TypePage, all others to ActionTypePage.
            return state.stateCondition ? new TypePage(this) : new ActionTypePage(this);
        }
    }

    @Override
    public boolean isTerminal() {
        // In state-condition mode this is the last page, and getNextPage returns null.
        return state.stateCondition;
    }

    @Override
    public ActionPage getNextPage(Context context) {
        return state.stateCondition ? null : new BrightnessPage(this);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean hasValue() {
        // Checks the key that the current mode writes, so a picker value does not count in raw
        // mode and a raw value does not count in picker mode.
        return isRawColorMode()
                ? state.actionParams.containsKey("color_r")
                : state.actionParams.containsKey("color");
    }

    @Override
    public int getTitleResId() {
        return R.string.local_actions_page_color;
    }
}
