// Stand-in for androidx.appcompat's AlertDialog, which is served only as an AAR that needs Android's
// Gradle build: the framework's android.app.AlertDialog, with the Builder members the app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Only setView reaches the dialog; the library's Builder also sets titles, messages and
         * buttons.
         */
        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setView(view);
            dialog.show();
            return dialog;
        }
    }
}
