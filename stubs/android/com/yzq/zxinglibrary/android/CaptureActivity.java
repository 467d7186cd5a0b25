// Stand-in for the QR scanner of com.yzq.zxinglibrary (not served by any registry). A camera
// scanner can't run here, so it closes at once with no scan (RESULT_CANCELED).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
