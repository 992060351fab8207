/*
 * A LinearLayout that makes RadioButtons at any depth below it act as one radio group. A
 * HierarchyWatcher catches each added child, and attach walks into nested ViewGroups. It gives
 * every button the shared childListener and puts a watcher on each nested group so later additions
 * are caught too. The checked button is tracked by view id in checkedId. A new check unchecks the
 * previous button by id and notifies the listener.
 */
package com.talvinix.vvsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的RadioGroup: 管理任意层级下的RadioButton, 同一时间只有一个被选中.
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    /**
     * View.NO_ID means nothing is checked. Every hooked button has a real id because attach
     * assigns one if it is missing.
     */
    private int checkedId = View.NO_ID;
    /**
     * Set while this group unchecks the previous button, so that uncheck is not taken for a user
     * choice.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored; the group only reacts when a button becomes checked.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            int id = buttonView.getId();
            // Example: button 5 is checked and the user taps button 7. Button 5 is unchecked with
            // the guard set, then checkedId becomes 7 and the listener is told 7.
            if (checkedId != View.NO_ID && checkedId != id) {
                setCheckedStateForView(checkedId, false);
            }
            setCheckedId(id);
        }
    };

    public NestRadioGroup(Context context) {
        this(context, null);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Direct children are hooked as they are added, including those added by layout inflation.
        setOnHierarchyChangeListener(new HierarchyWatcher());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * 取消所有选中状态
     */
    public void clearCheck() {
        // Clears the state without calling the listener.
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        checkedId = View.NO_ID;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches all descendants, so nested buttons are found by their id.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    /**
     * Hooks every RadioButton under the added child, at any depth, and watches nested groups for
     * later additions.
     */
    private void attach(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            // A button without an id gets a generated one, because the group tracks the checked
            // button only by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // A button added while already checked takes over. Any earlier checked button is
            // unchecked, and checkedId is set directly, so the listener is not told.
            if (button.isChecked()) {
                if (checkedId != View.NO_ID && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            // The nested group gets its own watcher, so buttons added to it later are hooked as
            // well. This replaces any hierarchy listener it had before.
            group.setOnHierarchyChangeListener(new HierarchyWatcher());
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    private class HierarchyWatcher implements OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            attach(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // A removed button loses the group listener, so its later checks no longer change
            // checkedId.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
        }
    }
}
