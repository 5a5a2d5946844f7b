// Stand-in for Answers (com.crashlytics.android.answers); not the library itself. Events go to
// android.util.Log and are dropped.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", "login " + event);
    }

    public void logSignUp(SignUpEvent event) {
        Log.d("Answers", "signUp " + event);
    }
}
