/*
 * A Button that carries one free-form string in its public data field.
 */
package hk.com.cyrolia.funtownsdk;

import android.content.Context;
import android.widget.Button;

public final class DataButton extends Button {
    public String data;

    public DataButton(Context context) {
        super(context);
    }
}
