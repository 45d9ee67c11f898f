package app.auth;

import android.content.Context;
import android.widget.Button;

public final class StyledButton extends Button {
    public StyledButton(Context context) {
        super(context);
    }
}
