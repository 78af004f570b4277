package kakashi.dama.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import kakashi.dama.R;

/**
 * The short note the home page shows each time it appears.
 */
public class InfoDialog extends AlertDialog {

    public InfoDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.info_message));
        // The cast picks the listener overload over Message; a null listener leaves OK just
        // dismissing.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
