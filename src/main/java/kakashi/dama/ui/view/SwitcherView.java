/*
 * A segmented selector: a row of text items, built from styled attributes, where one item is
 * highlighted and its value string is read back as a boolean, int or string. Clicks and setValue
 * both go through selectView, which clears every item and passes the matching one to
 * highlightItem. highlightItem records selectedIndex, picks a left, center or right background by
 * position, and notifies the listener. The enabled flag only changes which background set is drawn
 * and whether clicks are honoured. selectedIndex is the shared state every getter reads.
 */
package kakashi.dama.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kakashi.dama.R;

public class SwitcherView extends LinearLayout implements View.OnClickListener {

    /**
     * Fired from highlightItem, so it runs on clicks, on setValue and on every setSwitcherEnabled
     * call, even when the selection did not change.
     */
    public interface OnValueChangeListener {
        void onValueChanged(SwitcherView view);
    }

    private final ViewGroup contentView;
    /**
     * Value strings parallel to the item positions: index i of values belongs to child i of
     * contentView.
     */
    private final CharSequence[] values;
    /**
     * Number of items inflated; defaults to the length of values when sw_count is not set.
     */
    private final int count;
    private CharSequence[] labels;

    /**
     * Index of the highlighted item; written only by highlightItem and read by the getters.
     */
    private int selectedIndex;
    private boolean enabled;

    private OnValueChangeListener listener;

    public SwitcherView(Context context) {
        this(context, null);
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_switcher, this, true);

        contentView = findViewById(R.id.content);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwitcherView);
        labels = a.getTextArray(R.styleable.SwitcherView_sw_labels);
        values = a.getTextArray(R.styleable.SwitcherView_sw_values);
        count = a.getInt(R.styleable.SwitcherView_sw_count, values.length);
        selectedIndex = a.getInt(R.styleable.SwitcherView_sw_selected, 0);
        a.recycle();

        // Each inflate call appends one item to contentView, so child i is item i; every later
        // getChildAt lookup relies on contentView holding only these children.
        for (int i = 0; i < count; i++) {
            LayoutInflater.from(context).inflate(R.layout.view_switcher_item,
                    contentView, true);
        }
        for (int i = 0; i < count; i++) {
            TextView value = (TextView) contentView.getChildAt(i);
            value.setText(labels[i]);
            value.setOnClickListener(this);
            if (selectedIndex == i) {
                highlightItem(i, value);
            } else {
                value.setBackgroundResource(0);
                value.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        }
        // Must run last: the highlight drawn in the loop used enabled's default of false, so this
        // redraws the selected item with the enabled background; no listener is set yet, so
        // nothing is notified.
        setSwitcherEnabled(true);
    }

    /**
     * Clears every item to no background and white text, then highlights the one that is v; if v
     * is none of the children, all items stay cleared and selectedIndex keeps its old value.
     */
    private void selectView(View v) {
        for (int i = 0; i < contentView.getChildCount(); i++) {
            TextView value = (TextView) contentView.getChildAt(i);
            value.setBackgroundResource(0);
            value.setTextColor(getContext().getResources().getColor(R.color.white));
            if (v == value) {
                highlightItem(i, value);
            }
        }
    }

    /**
     * Background follows position: with count 3, index 0 takes the left shape, 2 the right and 1
     * the center; with count 1, index 0 takes the left shape because that test comes first.
     */
    private void highlightItem(int index, TextView textview) {
        selectedIndex = index;
        if (selectedIndex == 0) {
            textview.setBackgroundResource(enabled ? R.drawable.bg_switcher_left_case : R.drawable.bg_switcher_disabled_left_case);
        } else if (selectedIndex == count - 1) {
            textview.setBackgroundResource(enabled ? R.drawable.bg_switcher_right_case : R.drawable.bg_switcher_disabled_right_case);
        } else {
            textview.setBackgroundResource(enabled ? R.drawable.bg_switcher_center_case : R.drawable.bg_switcher_disabled_center_case);
        }
        textview.setTextColor(getContext().getResources().getColor(R.color.holo_red_dark));
        if (listener != null) {
            listener.onValueChanged(this);
        }
    }

    public boolean getBooleanValue() {
        // parseBoolean yields true only for "true" in any letter case, and false for anything
        // else.
        return Boolean.parseBoolean(values[selectedIndex] + "");
    }

    public int getIntValue() {
        // Throws NumberFormatException when the selected value is not a decimal integer.
        return Integer.parseInt(values[selectedIndex] + "");
    }

    public String getStringValue() {
        return values[selectedIndex] + "";
    }

    @Override
    public void onClick(View v) {
        // Clicks on a disabled switcher are ignored, while setValue still changes the selection.
        if (enabled) {
            selectView(v);
        }
    }

    public void setLabels(CharSequence[] labels) {
        // Reads the first count entries, so the array needs at least count elements.
        for (int i = 0; i < count; i++) {
            TextView value = (TextView) contentView.getChildAt(i);
            value.setText(labels[i]);
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setSwitcherEnabled(boolean enabled) {
        this.enabled = enabled;
        // Only the selected item is redrawn, since the other items carry no background to switch.
        TextView textview = (TextView) contentView.getChildAt(selectedIndex);
        highlightItem(selectedIndex, textview);
    }

    public void setValue(int value) {
        // Matches by string form, e.g. 3 selects the item whose value is "3".
        setValue(value + "");
    }

    public void setValue(String value) {
        // The first matching value wins; with no match nothing changes and no listener fires.
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equals(value)) {
                View v = contentView.getChildAt(i);
                selectView(v);
                break;
            }
        }
    }

    public void setValue(boolean value) {
        // Matches "true" or "false" exactly, so values spelled in another letter case are not
        // found.
        setValue(value + "");
    }
}
