/*
 * Shows a storage permission screen. Its next button asks for write and read external storage
 * together, and its exit control closes the screen with no result. onRequestPermissionsResult
 * either returns RESULT_OK to the caller or shows a toast and closes.
 */
package com.galvano.RuleTheSky;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class JoyplePermissionMain extends Activity {
    /**
     * The request code is matched in onRequestPermissionsResult; callbacks with any other code are
     * ignored.
     */
    private final int WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT = 10101;
    private static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galvano_permission_main);

        Button btnPermissionNext = (Button) findViewById(R.id.btn_permission_next);

        btnPermissionNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 PermissionOn();
            }
        });

        RelativeLayout relativeLayoutExit = (RelativeLayout) findViewById(R.id.btn_permission_top_exit);
        relativeLayoutExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void PermissionOn() {

        Log.d("RULES", "NoShould Sock?");
        ActivityCompat.requestPermissions(this, permissions, WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permission_allowed = true;

        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT:
                if (grantResults.length > 0) {
                    // Only the write permission's grant decides the outcome, and the read entry is
                    // never checked. Here permissions is the callback's parameter, which hides the
                    // static array.
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToastAndFinish();
                                permission_allowed = false;
                            }
                        }
                    }
                } else {
                    // An empty result array, as when the request is interrupted, counts as a
                    // refusal.
                    showNoPermissionToastAndFinish();
                    permission_allowed = false;
                }
                break;
            default:
                return;
        }

        if (permission_allowed) {
            ShowPermissionOK();
        }

    }

    private void ShowPermissionOK() {
        Intent permit_data = getIntent();
        // Returns the launching intent itself, with the extra "permission" set to true.
        permit_data.putExtra("permission", true);
        setResult(RESULT_OK, permit_data);
        finish();
    }

    private void showNoPermissionToastAndFinish() {
        Toast.makeText(this, "Storage permission is needed to play the game.", Toast.LENGTH_LONG).show();
        // No result is set here, so the caller receives the default cancelled result.
        finish();
    }

}
