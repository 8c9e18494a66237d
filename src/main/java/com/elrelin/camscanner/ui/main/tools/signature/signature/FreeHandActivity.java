/*
 * Full-screen landscape screen for drawing a freehand signature on a SignatureView. A seek bar
 * sets the stroke width, and radio buttons set the ink colour. The clear button wipes the drawing
 * and turns off both the clear button and the save menu item. Save writes the signature through
 * SignatureFileUtils, returns RESULT_OK and closes the screen. Whether save is offered is held in
 * saveEnabled, which onPrepareOptionsMenu reads each time invalidateOptionsMenu runs.
 */
package com.elrelin.camscanner.ui.main.tools.signature.signature;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrelin.pdf.camera.scanner.R;

public class FreeHandActivity extends AppCompatActivity {

    public SignatureView signatureView;
    public SeekBar seekBar;
    /**
     * Starts false, so the save item is disabled until setSaveEnabled(true) is called.
     */
    public Boolean saveEnabled = false;
    /**
     * Reassigned each time onPrepareOptionsMenu runs.
     */
    public MenuItem saveMenuItem;

    /**
     * A disabled clear button is dimmed to half opacity as well as made unclickable.
     */
    public void setClearEnabled(boolean clearEnabled) {
        ImageButton clearButton;
        clearButton = findViewById(R.id.action_clear);
        clearButton.setEnabled(clearEnabled);
        if (clearEnabled) {
            clearButton.setAlpha(1);
        } else {
            clearButton.setAlpha(0.5f);
        }
    }

    /**
     * The flag only takes effect through invalidateOptionsMenu, which triggers
     * onPrepareOptionsMenu to re-read it.
     */
    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
        invalidateOptionsMenu();
    }

    public void saveSignature() {
        SignatureView signatureView;
        // Looks the view up again rather than using the field, so this works with the same layout
        // id that onCreate uses.
        signatureView = findViewById(R.id.inkSignatureOverlayView);
        if (signatureView.strokes != null) {
            signatureView.strokes.size();
        }
        // Writes the current drawing from the view; the call runs whether or not any strokes
        // exist.
        signaturefiles.SignatureFileUtils.saveSignature(getApplicationContext(), signatureView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_hand);
        // Locks the screen to landscape, giving a wide drawing area.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        signatureView = findViewById(R.id.inkSignatureOverlayView);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The seek bar's integer progress is used directly as the stroke width, so
                // progress 0 gives a width of 0.
                signatureView.setStrokeWidth(progress);
            }
        });

        findViewById(R.id.action_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The view is cleared first, then both actions are disabled because nothing is
                // left to clear or save.
                clearSignature();
                setClearEnabled(false);
                setSaveEnabled(false);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.signature_save:
                saveSignature();
                // RESULT_OK is set before finish() so the caller sees the save. Leaving by the up
                // button goes through onBackPressed and sets no result.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_freehand, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        saveMenuItem = menu.findItem(R.id.signature_save);
        // The icon alpha of 255 or 130 dims the save item in addition to disabling it.
        saveMenuItem.setEnabled(saveEnabled);
        if (saveEnabled) {
            saveMenuItem.getIcon().setAlpha(255);
        } else {
            saveMenuItem.getIcon().setAlpha(130);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Meant to be bound from the layout. Only a radio button that becomes checked changes the
     * colour, and unknown ids are ignored.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radioRed:
                if (checked) {
                    this.signatureView.setStrokeColor(ContextCompat.getColor(this, R.color.inkred));
                    return;
                }
                return;
            case R.id.radioBlue:
                if (checked) {
                    this.signatureView.setStrokeColor(ContextCompat.getColor(this, R.color.inkblue));
                    return;
                }
                return;
            case R.id.radiogreen:
                if (checked) {
                    this.signatureView.setStrokeColor(ContextCompat.getColor(this, R.color.inkgreen));
                    return;
                }
                return;
            case R.id.radioBlack:
                if (checked) {
                    this.signatureView.setStrokeColor(ContextCompat.getColor(this, R.color.inkblack));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Clearing also makes the view editable again, so drawing can resume.
     */
    public void clearSignature() {
        signatureView.clear();
        signatureView.setEditable(true);
    }
}
