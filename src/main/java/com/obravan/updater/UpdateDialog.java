/*
 * A dialog on the Transparent style that inflates its layout in the constructor and exposes its
 * content text, progress bar, ignore checkbox and buttons through lookups by id, so callers fill
 * in the text and wire up the cancel and OK actions themselves.
 */
package com.obravan.updater;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obravan.thirdpartysdk.R;

/**
 * The update dialog on layout wonder_update_dialog; its close button dismisses it.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context, R.style.Transparent);
        setContentView(R.layout.wonder_update_dialog);
        // Wired after setContentView, since before it the lookup would find no view.
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getUpdateContent() {
        return findViewById(R.id.wonder_update_content);
    }

    public ProgressBar getProgressBar() {
        return findViewById(R.id.wonder_update_progress_bar);
    }

    public CheckBox getIgnoreCheckbox() {
        return findViewById(R.id.wonder_update_id_check);
    }

    public View getCloseButton() {
        return findViewById(R.id.wonder_update_id_close);
    }

    public Button getCancelButton() {
        return findViewById(R.id.wonder_update_id_cancel);
    }

    public Button getOkButton() {
        return findViewById(R.id.wonder_update_id_ok);
    }
}
