package co.pridania.thebudapp.util.stub;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that ignores every event; subclasses override the ones they need.
 */
public class TextWatcherStub implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
