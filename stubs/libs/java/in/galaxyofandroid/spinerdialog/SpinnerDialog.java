/*
 * Stand-in for the SpinnerDialog of the spinner-dialog library of package
 * in.galaxyofandroid.spinerdialog, which no registry serves here: a dialog with a title, a search
 * box that filters the items as the user types, the items and a close button. A tap on an item
 * hands the item and its position in the given list to the listener, then closes the dialog.
 */
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class SpinnerDialog {
    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private final int animationStyle;
    private final String closeText;
    private boolean cancellable;
    private boolean showKeyboard;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, int animationStyle, String closeText) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.animationStyle = animationStyle;
        this.closeText = closeText;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        ArrayList<String> shown = new ArrayList<>(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(activity);
        search.setHint("Search");
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(closeText, null)
                .setCancelable(cancellable)
                .create();
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        if (!showKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase();
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(query)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String item = shown.get(position);
            listener.onClick(item, items.indexOf(item));
            dialog.dismiss();
        });
        dialog.show();
    }
}
